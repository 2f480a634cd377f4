/*
 * Keeps the scrollback and display state for one tab of the frame: the status tab, a channel or a
 * private query. Every line goes through out(), which stores a timestamped Message and draws it
 * straight away only while this window is active. setActive() replays the stored lines into the
 * text area, user list and labels, which the frame shares between windows. While a window is
 * inactive, incoming channel events only raise the colour level of its tab button. connectButton()
 * must run before any method that touches the button.
 */
package net.zenvemex.irc.applet;

import de.meltelin.irc.Channel;
import de.meltelin.irc.ChannelEvent;
import de.meltelin.irc.ChannelListener;
import de.meltelin.irc.ChannelStateEvent;
import de.meltelin.irc.Client;
import de.meltelin.irc.User;

import java.awt.Button;
import java.awt.Color;
import java.util.Calendar;
import java.util.Vector;

class IrcWindow implements ChannelListener {
    IrcFrame ircf;
    Client cli;
    /**
     * Message objects in arrival order, with no size limit; setActive replays all of them.
     */
    Vector data = new Vector();
    Button button;
    
    /**
     * channel is set for channel tabs and user for query tabs; with both null, this is the status
     * tab and sendMessage drops the text.
     */
    Channel channel = null;
    User user = null;
    String title;
    
    boolean active = false;
    
    /**
     * Index into buttonlevel; it only rises while the window is inactive, and resetButton puts it
     * back to 0.
     */
    int hilightlevel = 0;
    // Button foreground colours, indexed by highlight level (0 = idle ... 3 = highest).
    private final static Color buttonlevel[] = {new Color(100, 100, 100), new Color(0, 0, 0), new Color(255, 0, 0), new Color(0, 0, 255)};
    
    /**
     * Completes only when exactly one nick starts with the typed text, ignoring case: with users
     * Abby and abe, "ab" comes back unchanged, and with only Abby it becomes "Abby: ". An empty
     * prefix matches every nick.
     */
    HistoryContext historyContext = new HistoryContext() {
        public String tabComplete(String beforeCaret) {
            if (channel == null) return beforeCaret;
            String result = null;
            String prefix = beforeCaret.toLowerCase();
            User [] userlist = channel.getUsers();
            for (int i = 0; i < userlist.length; i++) {
                String nick = userlist[i].getNick().toLowerCase();
                if (nick.startsWith(prefix)) {
                    if (result != null) return beforeCaret;
                    result = userlist[i].getNick() + ": ";
                }
            }
            if (result != null) {
                return result;
            }
            else return beforeCaret;
        }
    };
    
    IrcWindow(IrcFrame ircf) {
        cli = ircf.myClient;
        this.ircf = ircf;
        title = "status";
    }
    
    /**
     * The text area is shared, so it is flushed before this window's buffer is replayed; active is
     * set first because refreshUserList returns early while inactive.
     */
    void setActive() {
        active = true;
        RichTextArea.resetHighlight();
        ircf.textArea.flush();
        for(int i=0; i<data.size(); i++) {
            Message m = (Message)data.get(i);
            ircf.textArea.addText(m.time, m.nick, m.text);
        }
        refreshUserList();
        resetButton();
        ircf.currentLabel.setText(title);
        if (channel != null) ircf.topic.setText(channel.getTopic());
    }
    
    void sendMessage(String s) {
        if (channel != null) channel.sendMessage(s);
        else {
            if (user == null) return;
            user.sendMessage(s);
        }
        // Echoes the sent line under our own nick; query windows take the nick from the frame's
        // current server.
        out("<" + (channel != null ? channel.getServer() : ircf.currentServer).getNick() + ">", s);
    }
    
    void setInactive() {
        active = false;
        resetButton();
    }
    
    String getFormatedDate() {
        Calendar c = Calendar.getInstance();
        int h = c.get(Calendar.HOUR_OF_DAY);
        int m = c.get(Calendar.MINUTE);
        int s = c.get(Calendar.SECOND);
        // Each field is zero-padded to two digits, so 9:05:03 gives "[09:05:03]".
        return "[" + (h < 10 ? "0" + h : "" + h) + ":"
                   + (m < 10 ? "0" + m : "" + m) + ":"
                   + (s < 10 ? "0" + s : "" + s) + "]";
    }
    
    void out(String nick, String s) {
        // In query windows every line, our own echo included, asks for the highest level;
        // hilightButton ignores this while the window is active.
        if (user != null) {
            hilightButton(3);
        }
        Message m = new Message(nick, s);
        data.add(m);
        if (active) {
            ircf.textArea.addText(m.time, m.nick, m.text);
        }
    }
    
    void out(String s) {
        out("---", s);
    }
    
    void refreshUserList() {
        // The user list widget belongs to the frame, so only the active window may fill it; the
        // other windows catch up in setActive.
        if (!active) return;
        ircf.userList.removeAll();
        if (channel != null) {
            User [] userlist = channel.getUsers();
            for (int i = 0; i < userlist.length; i++) {
                // Each entry is the user's mode prefix character, or a space if there is none,
                // followed by the nick.
                ircf.userList.add(channel.getPrefixModeChar(userlist[i], ' ') + userlist[i].getNick());
            }
        }
    }
    
    /**
     * Sets the button level by event kind: 1 for membership, nick, topic and unknown events, 2 for
     * messages and actions, and 3 for messages that contain our nick.
     */
    public void process(Channel c, ChannelEvent event) {
        switch (event.type()) {
            case JOIN:
                hilightButton(1);
                out("-->", event.who().getNick() + " has joined the channel.");
                refreshUserList();
                break;
            case PART:
                hilightButton(1);
                out("<--", event.who().getNick() + " has left the channel (" + event.message() + ").");
                refreshUserList();
                break;
            case QUIT:
                hilightButton(1);
                out("<--", event.who().getNick() + " has quit (" + event.message() + ").");
                refreshUserList();
                break;
            case KICK:
                hilightButton(1);
                out("<-!", event.who().getNick() + " was kicked (" + event.message() + ")");
                refreshUserList();
                break;
            case NICK_CHANGE:
                hilightButton(1);
                out("---", "NICKCHANGE " + event.who().getNick());
                refreshUserList();
                break;
            case TOPIC_CHANGE:
                hilightButton(1);
                if (event.who() != null) {
                    out(event.who().getNick() + " sets topic to \"" + event.message() + "\".");
                } else {
                    out("Topic for " + channel.name() + " is :" + event.message());
                }
                // Only the active window writes the shared topic field; an inactive one shows the
                // channel topic later, in setActive.
                if (active) ircf.topic.setText(event.message());
                break;
            case MESSAGE:
                String message = event.message();
                // Plain case-sensitive substring test: with our nick "bob", the line "bobby said
                // hi" also counts as a mention.
                if (message.indexOf(c.getServer().getNick()) != -1) {
                    hilightButton(3);
                } else {
                    hilightButton(2);
                }
                out("<" + event.who().getNick() + ">", message);
                break;
            case ACTION:
                hilightButton(2);
                out("*", event.who().getNick() + " " + event.message());
                break;
            default:
                hilightButton(1);
                out("WARNING", event.toString());
                break;
        }
    }
    
    public void stateChange(Channel c, ChannelStateEvent event, User cause, String reason) {
        switch (event) {
            case JOIN:
                // Rejoining resets the button, so the tab drops whatever highlight it built up
                // before.
                out("-->", "You are now talking on " + c.name());
                refreshUserList();
                resetButton();
                break;
            case PART:
                out("<--", "left " + c.name());
                break;
            case KICK:
                out("<--", c.getServer().getNick() + " was kicked by " + cause.getNick() + " (" + reason + ").");
                break;
            default:
                break;
        }
    }
    
    public void userListChanged(Channel c) {
        refreshUserList();
    }
    
    public void modeChange(Channel c, User who, char mode, String param, boolean on) {
        hilightButton(1);
        out("**", who.getNick() + " sets mode " + (on ? Channel.modeOnChar : Channel.modeOffChar) + mode + " " + param);
    }
    
    public void queryNickChange(User u, String oldNick) {
        hilightButton(1);
        out("---", oldNick + " is now known as " + u.getNick());
        // A query window's title and button follow the other user's current nick.
        title = "Q: " + u.getNick();
        button.setLabel(u.getNick());
        if (active) ircf.currentLabel.setText(title);
    }

    public void hilightButton(int level) {
        // Clamps the level to 0..3 and never lowers it: level 2 then 1 stays at 2, and a request
        // for 7 becomes 3.
        if (active) return;
        if (level < 0) level = 0;
        if (level >= buttonlevel.length) {
            level = buttonlevel.length - 1;
        }
        if (hilightlevel < level) {
            hilightlevel = level;
        }
        button.setForeground(buttonlevel[hilightlevel]);
    }

    public void resetButton() {
        // The active tab gets black text on a darker grey. An inactive tab falls back to level 0
        // grey on a lighter grey.
        if (active) {
            button.setForeground(buttonlevel[1]);
            button.setBackground(new Color(150, 150, 150));
        } else {
            hilightlevel = 0;
            button.setForeground(buttonlevel[hilightlevel]);
            button.setBackground(new Color(180, 180, 180));
        }
    }
    
    public void init(String s) {
        resetButton();
        if (s == "channel") {
            out("-->", "You are now talking on " + channel.name());
        }
        else if (s == "query") {
            out("-->", "Query opened");
        }
    }
    
    public void connectButton(Button otherbutton) {
        button = otherbutton;
    }
    
    /**
     * time is taken when the Message is built, in milliseconds since the epoch, and is passed with
     * nick and text to the text area.
     */
    static class Message {
        public long time = System.currentTimeMillis();
        public String nick;
        public String text;
        
        public Message(String nick, String text) {
            this.nick = nick;
            this.text = text;
        }
    }
}
