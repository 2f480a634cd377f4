/*
 * Names the numeric replies and errors a server can send, each constant holding its code as a
 * string that getCode returns and Message.toWireFormat writes as the command word. A string keeps
 * leading zeros such as 001 that an int would drop. Constants are grouped by purpose rather than
 * sorted by number, so find a code by searching for its digits.
 */
package de.meltelin.irc;

public enum NumericReply implements Command {
    // 0xx: Connect
    DISCONNECTED("XXX"),
    /**
     * Codes 001 to 005 arrive after registration succeeds; 001 is the first sign the nick was
     * accepted.
     */
    WELCOME("001"),
    YOURHOST("002"),
    CREATED("003"),
    MYINFO("004"),
    BOUNCE("005"),

    USERHOST("302"),
    ISON("303"),
    AWAY("301"),
    UNAWAY("305"),
    NOWAWAY("306"),

    // 3xx: RPL_WHOIS
    WHOISUSER("311"),
    WHOISSERVER("312"),
    WHOISOPERATOR("313"),
    WHOISIDLE("317"),
    ENDOFWHOIS("318"),
    WHOISCHANNELS("319"),

    // 3xx: RPL_WHOWAS
    WHOWASUSER("314"),
    ENDOFWHOWAS("369"),

    // 3xx: RPL_LIST
    LISTSTART("321"),
    LIST("322"),
    LISTEND("323"),

    UNIQOPIS("325"),
    CHANNELMODEIS("324"),
    NOTOPIC("331"),
    TOPIC("332"),
    TOPIC_SET("333"),

    INVITING("341"),
    SUMMONING("342"),

    INVITELIST("346"),
    ENDOFINVITELIST("347"),
    EXCEPTLIST("348"),
    ENDOFEXCEPTLIST("349"),

    VERSION("351"),

    // 3xx: RPL_WHO:
    WHOREPLY("352"),
    ENDOFWHO("315"),

    // 3xx: RPL_NAMREPLY:
    NAMREPLY("353"),
    ENDOFNAMES("366"),

    // 3xx: RPL_LINKS:
    LINKS("364"),
    ENDOFLINKS("365"),

    BANLIST("367"),
    ENDOFBANLIST("368"),

    INFO("371"),
    ENDOFINFO("374"),
    /**
     * The message of the day arrives as one 375, then 372 lines, then 376, the order listed here.
     */
    MOTDSTART("375"),
    MOTD("372"), // a single line of the MOTD
    ENDOFMOTD("376"),
    YOUREOPER("381"),
    REHASHING("382"),
    YOURESERVICE("383"),

    // 3xx: RPL_TIME
    TIME("391"),

    // 3xx: RPL_USERSSTART
    USERSSTART("392"),
    USERS("393"),
    ENDOFUSERS("394"),
    NOUSERS("395"),

    /**
     * Codes 200 to 210 and 261 answer TRACE, one line per hop or connection, and 262 ends the
     * trace.
     */
    TRACELINK("200"),
    TRACECONNECTING("201"),
    TRACEHANDSHAKE("202"),
    TRACEUNKNOWN("203"),
    TRACEOPERATOR("204"),
    TRACEUSER("205"),
    TRACESERVER("206"),
    TRACESERVICE("207"),
    TRACENEWTYPE("208"),
    TRACECLASS("209"),
    TRACERECONNECT("210"),
    TRACELOG("261"),
    TRACEEND("262"),

    // 2xx: RPL_STATS
    STATSLINKINFO("211"),
    STATSCOMMANDS("212"),
    ENDOFSTATS("219"),
    STATSUPTIME("242"),
    STATSOLINE("243"),

    // 2xx: RPL_UMODEIS
    UMODEIS("221"),

    // 2xx: RPL_SERVLIST
    SERVLIST("234"),
    SERVLISTEND("235"),

    // 2xx: RPL_LUSER
    LUSERCLIENT("251"),
    LUSEROP("252"),
    LUSERUNKNOWN("253"),
    LUSERCHANNELS("254"),
    LUSERME("255"),

    // 2xx: RPL_ADMIN
    ADMINME("256"),
    ADMINLOC1("257"),
    ADMINLOC2("258"),
    ADMINEMAIL("259"),
    /**
     * TRYAGAIN 263 and STATSDLINE 250 sit in this group although their codes fall elsewhere.
     */
    TRYAGAIN("263"),
    STATSDLINE("250"),

    // 401: ERR_NOSUCHNICK
    NOSUCHNICK("401"),
    NOSUCHSERVER("402"),
    NOSUCHCHANNEL("403"),
    CANNOTSENDTOCHAN("404"),
    TOOMANYCHANNELS("405"),
    WASNOSUCHNICK("406"),
    TOOMANYTARGETS("407"),
    NOSUCHSERVICE("408"),
    NOORIGIN("409"),
    NORECIPIENT("411"),
    NOTEXTTOSEND("412"),
    NOTOPLEVEL("413"),
    WILDTOPLEVEL("414"),
    BADMASK("415"),
    UNKNOWNCOMMAND("421"),
    NOMOTD("422"),
    NOADMININFO("423"),
    FILEERROR("424"),
    NONICKNAMEGIVEN("431"),
    ERRONEUSNICKNAME("432"),
    /**
     * Only this constant has the ERROR_ prefix, so code that names it must use that spelling.
     */
    ERROR_NICKNAMEINUSE("433"),
    NICKCOLLISION("436"),
    UNAVAILRESOURCE("437"),
    USERNOTINCHANNEL("441"),
    NOTONCHANNEL("442"),
    USERONCHANNEL("443"),
    NOLOGIN("444"),
    SUMMONDISABLED("445"),
    USERSDISABLED("446"),
    NOTREGISTERED("451"),
    NEEDMOREPARAMS("461"),
    ALREADYREGISTRED("462"),
    NOPERMFORHOST("463"),
    PASSWDMISMATCH("464"),
    YOUREBANNEDCREEP("465"),
    YOUWILLBEBANNED("466"),
    KEYSET("467"),
    CHANNELISFULL("471"),
    UNKNOWNMODE("472"),
    INVITEONLYCHAN("473"),
    BANNEDFROMCHAN("474"),
    BADCHANNELKEY("475"),
    BADCHANMASK("476"),
    NOCHANMODES("477"),
    BANLISTFULL("478"),
    NOPRIVILEGES("481"),
    CHANOPRIVSNEEDED("482"),
    CANTKILLSERVER("483"),
    RESTRICTED("484"),
    UNIQOPPRIVSNEEDED("485"),
    NOOPERHOST("491"),
    UMODEUNKNOWNFLAG("501"),
    USERSDONTMATCH("502");

	/**
	 * The exact text sent or matched, three digits for each constant with a numeric code.
	 */
	private final String code;

	private NumericReply(String code) {
		this.code = code;
	}

	@Override
	public String getCode() {
		return code;
	}

}
