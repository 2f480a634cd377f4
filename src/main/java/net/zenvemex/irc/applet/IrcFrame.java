/*
 * Builds an AWT chat window for an IRC client and routes events between the interface and the
 * connection. The constructor reads parameters from the container, builds components, menus and
 * layout, then creates the Client with itself as client listener and connects. serverAdded later
 * stores the Server and subscribes this frame to its events. Typed lines go from the input field's
 * handler either to the current window or to parseCommand, which sends through currentServer.
 * Server callbacks create channel and query windows, register a button for each, and write to the
 * status window, while windows maps Channel or User keys to their windows.
 */
package net.zenvemex.irc.applet;

import de.meltelin.irc.Channel;
import de.meltelin.irc.Client;
import de.meltelin.irc.ClientListener;
import de.meltelin.irc.Command;
import de.meltelin.irc.LocalUserInfo;
import de.meltelin.irc.Message;
import de.meltelin.irc.NumericReply;
import de.meltelin.irc.Parser;
import de.meltelin.irc.ParserException;
import de.meltelin.irc.Server;
import de.meltelin.irc.ServerEvent;
import de.meltelin.irc.ServerListener;
import de.meltelin.irc.ServerStateEvent;
import de.meltelin.irc.TextualCommand;
import de.meltelin.irc.User;
import de.meltelin.irc.impl.AwtMessageDispatcher;

import java.awt.AWTEvent;
import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;

/**
 * Serves as the client listener, receiving each added server, and as the server listener for
 * whichever server it was given.
 */
public class IrcFrame extends Frame implements ClientListener, ServerListener{

    private static final long serialVersionUID = 1L;
    public static final String version="0.3";
    /**
     * Supplies every configuration value through getParameter.
     */
    private IrcContainer parent;

    // connection
    Server currentServer;

    // Output fields
    protected RichTextArea textArea;	protected Scrollbar scrollbar;
    protected HistoryTextField input;	protected TextField topic;
    /**
     * Popup for the user list, holding the Query item built by prepareUserMenu.
     */
    protected PopupMenu wndUserPopupMenu;
    protected Hashtable wndMenuStructure;
    protected UserList userList;
    /**
     * Assigned once in the constructor after the frame is shown; the Connect menu calls connect on
     * it again.
     */
    final Client myClient;

    //Panels and Frames
    protected Panel windowPanel;
    /**
     * Registered first, under the button Status; the close, leave and /close paths return early
     * for it, so it is never removed.
     */
    protected IrcWindow statusWindow;
    protected Label currentLabel; // Label to show what channel/user is being displayed
    /**
     * Target of typed text and of the topic, close and leave actions; after construction it
     * changes only through setCurrentWindow.
     */
    protected IrcWindow currentWindow;

    //Tables and Lists
    protected Hashtable windows; // maps channels and users to their windows
    /**
     * Entries are added by registerWindow and removed when a window is closed or left.
     */
    protected Hashtable windowButtons; // used to store all buttons
    protected Button closeChannel;

    // Options Dialog
    protected OptionsDialog optionsDialog;

    //Parameters
    protected String nick,realname,user,serverName;
    /**
     * 6667 when the parameter is missing; replaced by the Connect dialog's value when that parses
     * as an integer.
     */
    protected int port;

    //Some flags and tables
    protected boolean autojoin=true; // should we automatically join on invite?
    /**
     * Channels named in the welcome dialog; an invite to any of them is joined even when autojoin
     * is off. Key and value are the same name.
     */
    protected Hashtable autojoinTable=new Hashtable(); // table containing all channels to join on Invite

    /**
     * Order matters: getParams runs before the status text that shows serverName and port, and
     * createComponents runs before doLayoutManager, which adds the components, and before
     * createOptionsDialog, which reads textArea.
     */
    public IrcFrame(IrcContainer irccontainer) {
	super("CqS Chat");
	parent=irccontainer;
	try {
	    // Ctrl+Tab becomes the only forward focus key at frame level, so a plain Tab no longer
	    // moves focus forward; a failure here is only printed and construction goes on.
	    AWTKeyStroke key=AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB,KeyEvent.CTRL_MASK);
	    Set set= new HashSet();
	    set.add(key);
	    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,set);
	} catch (Throwable t) {
	    t.printStackTrace();
	}
	getParams();

	setFixedFont(this);

	createComponents();
	prepareMenu();
        doLayoutManager();
	createOptionsDialog();

	statusWindow.out("---","Chathub.example IRC Client "+version+" (c) 2003");
	statusWindow.out("---","Connect to "+serverName+":"+port+" ...");

	// Mouse events are delivered to this frame's processEvent without any listener being
	// registered.
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
        addWindowListener(new WindowAdapter() {
		// Disposes the frame, then sends QUIT through stop if a server exists.
		public void windowClosing(WindowEvent e) { 
		    dispose();
		    stop();
		}
	    });

	pack();
	setVisible(true);
	// The listener is added before connect, so a serverAdded fired by this connection can reach
	// the frame.
	myClient=new Client(new LocalUserInfo(nick,user,realname),new AwtMessageDispatcher());
	myClient.addClientListener(this);
	myClient.connect(serverName,port);
	doHelp();
	input.requestFocus();
    }
    private void doHelp() {
	statusWindow.out("Use \"/close\" to close a channelwindow");
    }
    /**
     * The user list is given an 8-point font first; this later call replaces it with 11 points.
     */
    private void setFixedFont(Component c) {
	c.setFont(new Font("fixed", Font.PLAIN, 11));
    }
    /**
     * Centre holds text and scrollbar, the top holds the close button and topic, the right holds
     * the user list, and the bottom holds the input between the current-window label and the row
     * of window buttons.
     */
    private void doLayoutManager() {
	setLayout(new BorderLayout());
   
	Panel textPanel=new Panel();
	textPanel.setLayout(new BorderLayout());
	textPanel.add(textArea,BorderLayout.CENTER);
	textPanel.add(scrollbar,BorderLayout.EAST);
	Panel topicPanel=new Panel();
	topicPanel.setLayout(new BorderLayout());
        topicPanel.add(closeChannel,BorderLayout.WEST);
	topicPanel.add(topic,BorderLayout.CENTER);
	add(textPanel,BorderLayout.CENTER);
	add(topicPanel,BorderLayout.NORTH);

	add(userList,BorderLayout.EAST);

	Panel btnPanel=new Panel();
	btnPanel.setLayout(new BorderLayout());
	btnPanel.add(input,BorderLayout.CENTER);
        btnPanel.add(currentLabel,BorderLayout.WEST);
        btnPanel.add(windowPanel,BorderLayout.SOUTH);
	add(btnPanel,BorderLayout.SOUTH);

    }
    /**
     * Most actions read a TextFieldDialog's results after show returns, act only when it was not
     * aborted, and stop early on empty required fields.
     */
    private void prepareMenu() {
	MenuBar mb=new MenuBar();

	Menu menu=new Menu("Server");
	mb.add(menu);
	MenuItem item=new MenuItem("Connect");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Reloading the parameters resets serverName and port to the configured values before
		    // the dialog's defaults are applied; join on invite stays as the preferences set it.
		    boolean keepAutojoin=autojoin;
		    getParams();
		    autojoin=keepAutojoin;
		    TextFieldDialog connect=new TextFieldDialog(IrcFrame.this,"Connect to server","Server",
								"irc.chathub.example","Port","6667",
								"Submit","Cancel");
		    connect.show();
		    // Empty fields keep the values from getParams; a port that is not a number is ignored,
		    // so the configured port stays.
		    if (!connect.aborted) {
			if (connect.result.length()>0) {
			    serverName=connect.result;
			}
			if (connect.result2.length()>0) {
			    try {
				port=Integer.parseInt(connect.result2);
			    } catch(NumberFormatException nfe) {}
			}
			try {
			    myClient.connect(serverName,port);
			} catch (Exception ee) {
			    ee.printStackTrace();
			    // No new server came up, so there is nothing to welcome.
			    statusWindow.out("Connect to "+serverName+":"+port+" failed: "+ee.getMessage());
			    return;
			}
			doHelp();
			welcome(); // starts the Welcome-Dialog
		    }
		}
	    });
	menu.add(item);

	item =new MenuItem("Disconnect");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    stop();
		}
	    });
	menu.add(item);
	
	menu=new Menu("Channels");
	mb.add(menu);
	
	item=new MenuItem("Join channel...");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    TextFieldDialog join=new TextFieldDialog(IrcFrame.this,"Channel",
							     "channel","",
							     "Join","Cancel");
		    join.show();
		    if (!join.aborted) {
			if (join.result.length()<1) return;
			currentServer.join(join.result);
		    }
		}
	    });
	menu.add(item);
	item=new MenuItem("Invite to channel...");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    TextFieldDialog invite=new TextFieldDialog(IrcFrame.this,"Invite to channel",
							       "Invite whom? ",nick,
							       "To channel called","",
							       "Submit","Cancel");
		    invite.show();
		    if (!invite.aborted) {
			if (invite.result2.length()<1) return;
			// An empty field or one's own nick sends a one-argument INVITE request for oneself;
			// any other nick uses INVITE2 with the channel first, e.g. channel #a and nick bob
			// sends INVITE2 #a bob.
			if (invite.result.equals(nick) || invite.result.length()<=0) {
			    currentServer.send(new Message(TextualCommand.PRIVMSG,"ChanServ","INVITE "+
							                    invite.result2));//send Invite to myself
			} else {
			    currentServer.send(new Message(TextualCommand.PRIVMSG,"ChanServ","INVITE2 "+invite.result2+
							                              " "+invite.result)); // invite someone else..
			} 
		    }
		}
	    });
	
	menu.add(item);
	item=new MenuItem("Leave channel");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    // Same steps as the close button and /close: remove the window's button from panel and
		    // table, unmap the window, part a channel or just forget a query, then show status.
		    // Removing from windows before part lets a later channelJoined for the same channel
		    // build a fresh window.
		    if (currentWindow==statusWindow) return;
		    windowPanel.remove(currentWindow.button);
		    windowButtons.remove(currentWindow.button);
		    windowPanel.doLayout();
		    if (currentWindow.channel!=null) {
			windows.remove(currentWindow.channel);
			currentWindow.channel.part();
		    } else {
			windows.remove(currentWindow.user);
		    }
		    setCurrentWindow(statusWindow);
		}
	    });
	menu.add(item);

	menu=new Menu("Tools");
	mb.add(menu);
	
	item=new MenuItem("Change nick...");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    TextFieldDialog nickDialog=new TextFieldDialog(IrcFrame.this,"Change nickname",
								   "New nickname",nick,
								   "Submit","Cancel");
		    nickDialog.show();
		    if (!nickDialog.aborted) {
			if (nickDialog.result.length()<=0) return;
			currentServer.changeNick(nickDialog.result);
		    }
		}
	    });
	menu.add(item);

	// Both fields are required and travel together in one AUTH line, nick then password.
	item=new MenuItem("Authorize...");
        item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    TextFieldDialog auth=new TextFieldDialog(IrcFrame.this,"Authorize",
							     "AuthNick","",
							     "Passwort","",
							     "Submit","Cancel");
		    auth.show();
		    if (!auth.aborted) {
			if (auth.result.length()<=0) return;
			if (auth.result2.length()<=0) return;
			currentServer.send(new Message(TextualCommand.PRIVMSG,"authserv@services.chathub.example","AUTH "+
								  auth.result+" "+auth.result2));
		    }
		}
	    });
	menu.add(item);

	// Same shape as Authorize but sends REGISTER with nick and password.
	item=new MenuItem("Register...");
        item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    TextFieldDialog reg=new TextFieldDialog(IrcFrame.this,"Register a new account",
							    "AuthNick","",
							    "Passwort","",
							    "Submit","Cancel");
		    reg.show();
		    if (!reg.aborted) {
			if (reg.result.length()<=0) return;
			if (reg.result2.length()<=0) return;
			currentServer.send(new Message(TextualCommand.PRIVMSG,"authserv@services.chathub.example","REGISTER "+
						       reg.result+" "+reg.result2));
		    }
		}
	    });
	menu.add(item);

	menu=new Menu("Settings");
	mb.add(menu);
	
	item=new MenuItem("Preferences...");
	item.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    optionsDialog.show();
		}
	    });
	menu.add(item);
	
	setMenuBar(mb);
    }
    private PopupMenu prepareUserMenu() {
    	PopupMenu pm = new PopupMenu();
        MenuItem query = new MenuItem("Query");
        query.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
        	User iu = null;
        	try {
        		String who = userList.getSelectedItem();
        		if( who == null ) return;
        		// List entries carry a one-character @, + or blank mode prefix, which is stripped
        		// before the nick is looked up.
        		if( who.startsWith("@") || who.startsWith("+") || who.startsWith(" ") ) who = who.substring(1);
        		iu = currentServer.findUser(who);
        	} catch( Exception ee ) {
        	}
        	if( iu != null ) query( iu );
        }
       	});
        pm.add( query );
        return pm;
    }
    /**
     * Adds three sections, then three Interface checkboxes, each starting from the current flag
     * and forwarding toggles to its enable or disable method; it needs getParams and
     * createComponents done, since it reads autojoin and textArea.
     */
    private void createOptionsDialog() {
	optionsDialog=new OptionsDialog(this);
	optionsDialog.add("User",SystemGlue.loadImage("UserIcon"));
	optionsDialog.add("Interface",SystemGlue.loadImage("InterfaceIcon"));
	optionsDialog.add("Server",SystemGlue.loadImage("ServerIcon"));
	optionsDialog.add("Interface","Auto-Join on Invite",autojoin,
			  new CheckboxListener() {
			      public void enable(Object o) {IrcFrame.this.enableAutojoin();} 
			      public void disable(Object o) {IrcFrame.this.disableAutojoin();}
			  });
	optionsDialog.add("Interface","Show Timestamps",RichTextArea.TIMESTAMP,
			  new CheckboxListener() {
			      public void enable(Object o) {IrcFrame.this.textArea.enableTimestamp();} 
			      public void disable(Object o) {IrcFrame.this.textArea.disableTimestamp();}
			  });
	optionsDialog.add("Interface","Use Antialiasing (only Java >= 1.4)",textArea.useAntialiasing,
			  new CheckboxListener() {
			      public void enable(Object o) {IrcFrame.this.textArea.enableAntialiasing();} 
			      public void disable(Object o) {IrcFrame.this.textArea.disableAntialiasing();}
			  });
    }
    /**
     * windowPanel and both tables must exist before registerWindow, which adds to the panel and to
     * windowButtons, is called for the status window.
     */
    private void createComponents() {
	input =new HistoryTextField("",0);
	input.setBackground(Color.black);
	input.setForeground(Color.lightGray);
	input.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent ae) {
                    String command=ae.getActionCommand();
                    // Input starting with "//" is sent as text with one slash removed. "/x"
                    // becomes a command. An empty line is left as it is.
                    if (command.length()==0) return;
                    if (command.charAt(0)=='/') {
			if (command.startsWith("//")) currentWindow.sendMessage(command.substring(1));
			else parseCommand(command.substring(1));
		    } else {
			currentWindow.sendMessage(command);
		    }
                    // Cleared after every non-empty line, whether it was sent or parsed as a
                    // command.
                    input.setText("");
                 }
	     });
	setFixedFont(input);

	// Same close steps as Leave channel; does nothing in the status window.
	closeChannel=new Button("x");
	closeChannel.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent e) {
		    if (currentWindow==statusWindow) return;
		    windowPanel.remove(currentWindow.button);
		    windowButtons.remove(currentWindow.button);
		    windowPanel.doLayout();
		    if (currentWindow.channel!=null) {
			windows.remove(currentWindow.channel);
			currentWindow.channel.part();
		    } else {
			windows.remove(currentWindow.user);
		    }
		    setCurrentWindow(statusWindow);
		}
	    });

	wndUserPopupMenu = prepareUserMenu();
	add( wndUserPopupMenu );
	
	userList=new UserList(new Dimension(120,500),wndUserPopupMenu);
	userList.setFont(new Font("fixed", Font.PLAIN, 8));
	userList.setMultipleMode(false);
	userList.setBackground(Color.white);
	userList.setForeground(Color.black);
	setFixedFont(userList);

	// Range 0 to 1000, starting at 900 with visible amount 100; the visible amount then follows
	// the text area's pixel height on each resize, and each value change goes to textArea.scroll.
	scrollbar=new Scrollbar(Scrollbar.VERTICAL,900,100,0,1000);
	textArea=new RichTextArea();

	textArea.addComponentListener(new ComponentAdapter() {
		public void componentResized(ComponentEvent e) {
		    scrollbar.setVisibleAmount(textArea.getSize().height);
		}
	    });
	scrollbar.addAdjustmentListener(new AdjustmentListener() {
	   public void adjustmentValueChanged(AdjustmentEvent ae) {

               textArea.scroll(scrollbar.getValue());

           }
	    });
	topic=new TextField("",0);
	topic.setEditable(true);
	topic.setBackground(Color.white);
	topic.setForeground(Color.black);
	// Enter sets the current channel's topic; in status or query windows it does nothing.
	topic.addActionListener(
				new ActionListener() {public void actionPerformed(ActionEvent a) {
				    if (currentWindow.channel==null) return;
				    currentWindow.channel.setTopic(topic.getText());
				}});
	setFixedFont(topic);

	// With a nonzero row count GridLayout ignores the column count, so all buttons share one row
	// however many there are.
	windowPanel=new Panel(new GridLayout(1,10));
	setFixedFont(windowPanel);

	currentLabel=new Label("Status");
	setFixedFont(currentLabel);
	currentLabel.setBackground(Color.gray);
	currentLabel.setForeground(Color.white);

	windows=new Hashtable();
	windowButtons=new Hashtable();
	statusWindow=new IrcWindow(this);
	registerWindow("Status",statusWindow);
	currentWindow=statusWindow;
	
	// Hidden because status is current; setCurrentWindow shows it only for channel windows.
	userList.setVisible(false);
	currentWindow.setActive();
    }

// Parameter access through the container
    private String getParameter(String param) {
	return parent.getParameter(param);
    } 
   
// Reads the configuration parameters, using defaults where missing
    private void getParams() {
	nick=getParameter("nick");
	if (nick==null) nick="Chatter";
	realname=getParameter("realname");
	if (realname==null) realname="Mein wahrer Name";
	String p=getParameter("port");
	if (p==null) port=6667;
	else port=Integer.parseInt(p);
	serverName=getParameter("server");
	if (serverName==null) serverName="irc.chathub.example";
	user=getParameter("user");
	if (user==null) user="anonymous";
	autojoin=(getParameter("autojoin")!=null);
    }
    /**
     * Fields act independently: a nick change if given, AUTH only when both auth fields are
     * filled, and a channel is joined and remembered in autojoinTable so a later invite to it is
     * accepted.
     */
    public void welcome() { // Displays a dialog asking for nick, channel and authentication data
	TextFieldDialog welcome=new TextFieldDialog(this,"Congratualations, you are connected!",
						    "Nick",nick,
						    "Channel","",
						    "AuthNick","",
						    "Passwort","",
						    "Submit","Cancel");
	welcome.show();
	if (!welcome.aborted) {
	    if (welcome.result.length()>0) {
		currentServer.changeNick(welcome.result);
	    }
	    if ((welcome.result3.length()>0)&&(welcome.result4.length()>0)) {
	        currentServer.send(new Message(TextualCommand.PRIVMSG,"authserv@services.chathub.example","AUTH "+
							  welcome.result3+" "+welcome.result4));
	    }
	    if (welcome.result2.length()>0) {
		String channame=welcome.result2;
		autojoinTable.put(channame,channame);
		currentServer.join(channame);
	    }
	}
    }
    // Autojoin - join every channel, you are invited to or has been added to HashTable
    public void toggleAutojoin() {autojoin=!autojoin;}
    public void enableAutojoin() {autojoin=true;} 
    public void disableAutojoin() {autojoin=false;}

    // CommandProcessor
    private void parseCommand(String s) {  // Parses Input in Textline which starts with '/' but not with '//'
	// pos ends the command word; with no space the whole string is the command. Example: kick bob
	// gives pos 4, cmd kick and arguments from index 5; part gives pos 4 and no arguments.
	int pos = s.indexOf(' ');
	if (pos==-1) pos=s.length();
	String cmd=s.substring(0,pos).toLowerCase();
	if (cmd.equals("close") && currentWindow!=statusWindow) {
		    windowPanel.remove(currentWindow.button);
		    windowButtons.remove(currentWindow.button);
		    windowPanel.doLayout();
		    if (currentWindow.channel!=null) {
			windows.remove(currentWindow.channel);
			currentWindow.channel.part();
		    } else {
			windows.remove(currentWindow.user);
		    }
		    setCurrentWindow(statusWindow);
	} else if (knownChannelCommands.containsKey(cmd)) {
	    // The current channel is added only when arguments exist and do not begin with # or &. For
	    // "/kick bob" in #a this sends KICK #a bob. A bare "/part" in #a sends PART #a.
	    if (currentWindow.channel!=null  && s.length()>pos+1 && s.charAt(pos+1)!='#' && s.charAt(pos+1)!='&') { 
		// no channel given: use the channel of the current window
			currentServer.send(new Message(knownChannelCommands.get(cmd),currentWindow.channel.name(),s.substring(pos+1)));
		} else if (s.length()>pos+1) {
		    // Arguments starting with # or &, or any arguments outside a channel window, are sent
		    // as one unchanged string.
		    currentServer.send(new Message(knownChannelCommands.get(cmd),s.substring(pos+1)));
		} else if (currentWindow.channel!=null) {
		    currentServer.send(new Message(knownChannelCommands.get(cmd),currentWindow.channel.name()));
		} else {
		    // No arguments and no channel: the command goes out alone.
		    currentServer.send(new Message(knownChannelCommands.get(cmd)));
		}
	} else {
	    try {
		// Any other input is parsed as a raw IRC line without its slash, e.g. /whois bob parses
		// whois bob; parse errors are only printed and nothing is sent.
		currentServer.send(new Parser(true).parseMessage(s)); // TODO assume this is correct for all commands.
	    } catch( ParserException ee ) {
	    	ee.printStackTrace();
	    }
	}
    }
    
    
    // register window in tables and button ..
    private void registerWindow(String name, IrcWindow window) {
	Button channelButton=new Button(name);
	channelButton.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent a) {
		    setCurrentWindow(window);
		}
	    });
	windowPanel.add(channelButton);
	windowPanel.doLayout();
	windowButtons.put(channelButton,window);
	window.connectButton(channelButton);
    }
    /**
     * Returns early for the current window so setActive is not repeated. The user list shows only
     * for IrcChannelWindow instances, and validate lays the frame out again after the change. The
     * input switches to the new window's history before the window becomes active.
     */
    private void setCurrentWindow(IrcWindow win) {
	if (win==currentWindow) return;
	if (currentWindow!=null) currentWindow.setInactive();
	currentWindow=win;
	if (currentWindow instanceof IrcChannelWindow) {
		userList.setVisible(true);
	        validate();
	    } else {
		userList.setVisible(false);
		validate();
	    }  
	input.switchContext(currentWindow.historyContext);
	currentWindow.setActive();
    }
    
    /**
     * Returns the mapped window for the user, or creates, registers, maps and initialises one;
     * unlike channelJoined it never makes the new window current.
     */
    public IrcWindow query( User iu ) {
    	if( windows.containsKey(iu) ) {
    		return (IrcWindow)windows.get(iu);
    	} else {
   			IrcWindow iw = new IrcQueryWindow(this, iu );
   			registerWindow(iu.getNick(), iw);
   			windows.put( iu, iw );
   			iw.init( "query" );
   			return iw;
    	}
    }
    
    /**
     * Each added server replaces currentServer, so menu and command actions use the most recent
     * one.
     */
    public void serverAdded(Server toserver) {
    	this.currentServer = toserver;
    	toserver.addServerListener(this);
	
    }
    public  void serverRemoved(Server fromserver) {
    }
    // ServerListener
    public  void stateChange(Server server, ServerStateEvent event ) {
    	switch( event ) {
    	case CONNECT: statusWindow.out( "Connected." ); break;
    	case DISCONNECT: statusWindow.out( "Connection closed." ); break;
    	}
    }
    public  void process(Server server, ServerEvent event) {
	switch( event.type() ) {
		// The current window's user list is refreshed on every nick change; only a query window
		// keyed by that user is told of it.
		case NICK_CHANGE :
    		currentWindow.refreshUserList();
	    	if( !windows.containsKey(event.who()) ) return;
	    	IrcWindow iw = (IrcWindow)windows.get(event.who());
	    	iw.queryNickChange(event.who(),event.message());
	    	break;
	    case QUIT:
	    	// Only a query window for the quitting user shows the quit; channel windows are not
	    	// told here.
	    	if(windows.containsKey(event.who())) {
	    		((IrcWindow)windows.get(event.who())).out("<--", event.who().getNick()+" has quit. ("+event.message()+")" );
	    	}
	    	break;
	    case MESSAGE:
	    	// A private message opens a query window for the sender if none exists, then prints it
	    	// with the nick in angle brackets.
	    	query(event.who()).out( "<"+event.who().getNick()+">", event.message() );
	    	break;
		case INVITE:
	        String channelName = event.message();
			statusWindow.out( "You have been invited to "+channelName+" by "+event.who().getNick() );
			if( autojoin ) statusWindow.out( "Join on invite is activated.");
			else statusWindow.out( "Join on invite is disactivated.");
			// Joins when autojoin is on or the channel was remembered from the welcome dialog; the
			// invite is announced either way.
			if( autojoinTable.containsKey(channelName) | autojoin ) currentServer.join( channelName );
			break;
		default:
			// Any other event type is printed to status as its string form.
			statusWindow.out(event.toString());
    	}
    }
    /**
     * Channels that already have a window are ignored. The new window becomes current only while
     * status is showing, so a join made from a channel or query keeps that view.
     */
    public  void channelJoined(Server server, Channel chan) {
    	if(windows.containsKey(chan)) return;
   		IrcWindow iw = new IrcChannelWindow( this, chan );
   		registerWindow(chan.name(), iw);
   		windows.put( chan, iw );
   		if( currentWindow == statusWindow ) setCurrentWindow( iw );
   		iw.init( "channel" );
   		return;
    }
    public  void channelParted(Server server, Channel chan ) {}
    public  void processProtocolMessage(Server server, Message msg) {
    	// On the welcome reply a fixed channel is joined automatically.
    	if( msg.getCommand() == NumericReply.WELCOME ) {
   			currentServer.join("#cqs");
   		}
    	// Arguments from index 1 are joined with spaces and index 0 is left out; e.g. arguments
    	// me, hello, world print hello world after the command.
    	StringBuffer temp = new StringBuffer();
    	String args[] = msg.getArguments();
    	for( int i=1; i<args.length; i++) {
    		if(i>1) temp.append(' ');
    		temp.append( args[i] );
    	}
    	statusWindow.out(msg.getCommand().toString(),temp.toString());
    }
    /**
     * Command words for which parseCommand may add the current channel; part and leave both map to
     * PART.
     */
    public static final Hashtable<String, Command> knownChannelCommands=new Hashtable<String, Command>();
    static {
    	knownChannelCommands.put("kick",TextualCommand.KICK);
    	knownChannelCommands.put("topic",TextualCommand.TOPIC);
    	knownChannelCommands.put("part", TextualCommand.PART);
    	knownChannelCommands.put("leave",TextualCommand.PART);
    }
  /**
   * Prints the version line to the current window before quitting; the frame stays open.
   */
  public void stop() {
	currentWindow.out("CqS IRC Client "+version);
	// currentServer is null until serverAdded runs; then there is nothing to quit.
	if (currentServer!=null) currentServer.quit("CqS IRC Client "+version);
    }

}
