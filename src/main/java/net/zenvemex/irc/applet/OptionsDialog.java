/*
 * Builds a modal preferences dialog made of named categories of checkbox and button options.
 * Callers register categories and options through the add overloads, and the first show() builds
 * one panel per category into a card layout. A list on the left switches between the cards. Each
 * show() puts every checkbox back to its last applied value. Apply and Ok report changed
 * checkboxes to their listeners, while Close only hides the dialog, so edits that were not applied
 * are undone at the next show.
 */
package net.zenvemex.irc.applet;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class OptionsDialog extends Dialog {
    private static final long serialVersionUID = 1L;

    /**
     * generatePanel creates the widget that reset and apply then work on, so it must run first;
     * init does this through Category.generatePanel.
     */
    abstract class Option {
        public abstract void reset();
        public abstract void apply();
        public abstract void generatePanel(Panel p);
    }
    
    class CheckboxOption extends Option {
        String text;
        /**
         * Last applied state; reset shows it again, and apply compares against it to notice a
         * change.
         */
        boolean lastValue;
        Checkbox cb;
        CheckboxListener listener;
        
        public void reset() {
            cb.setState(lastValue);
        }

        /**
         * With lastValue false and the box ticked, enable(text) runs once and lastValue becomes
         * true, so a second apply does nothing. With a null listener, the new state is still
         * recorded.
         */
        public void apply() {
            boolean state = cb.getState();
            if (state != lastValue) {
                if (listener != null) {
                    if (state) {
                        listener.enable(text);
                    } else {
                        listener.disable(text);
                    }
                }
                lastValue = state;
            }
        }

        public void generatePanel(Panel p) {
            cb = new Checkbox(text, lastValue);
            p.add(cb);
        }
        
        public CheckboxOption(String text, boolean value, CheckboxListener listener) {
            this.text = text;
            lastValue = value;
            this.listener = listener;
        }
    }

    /**
     * The button acts at once through its own listener, so reset and apply have nothing to do.
     */
    class ButtonOption extends Option {
        String text;
        boolean lastValue;
        Button b;
        ActionListener listener;

        public void reset() {
        }

        public void apply() {
        }

        public void generatePanel(Panel p) {
            b = new Button(text);
            b.addActionListener(listener);
            p.add(b);
        }
        
        public ButtonOption(String text, ActionListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    class Category {
        Image icon;
        String name;
        Vector data = new Vector();
        
        public void add(Option o) {
            data.add(o);
        }
        
        public void reset() {
            for (int i = 0; i < data.size(); i++) {
                Option o = (Option)data.elementAt(i);
                o.reset();
            }
        }
        
        public void apply() {
            for (int i = 0; i < data.size(); i++) {
                Option o = (Option)data.elementAt(i);
                o.apply();
            }
        }
        
        public Panel generatePanel() {
            Panel p = new Panel();
            // One column with as many rows as there are options, and 4-pixel gaps.
            p.setLayout(new GridLayout(0, 1, 4, 4));
            for (int i = 0; i < data.size(); i++) {
                Option o = (Option)data.elementAt(i);
                o.generatePanel(p);
            }
            return p;
        }
        
        Category(Image icon, String name) {
            this.icon = icon;
            this.name = name;
        }
    }
    
    Frame owner;
    boolean isInitialized = false;
    Vector optionList = new Vector();
    RichList richList;
    Panel dataPanel;
    
    /**
     * Runs once, on the first show, so options added later never get a widget. Each card is
     * registered under the category name, and that same name is added to richList, so the item
     * listener can look the card up by name.
     */
    public void init() {
        for (int i = 0; i < optionList.size(); i++) {
            Category cat = (Category)optionList.elementAt(i);
            Panel realPanel = new BorderPanel();
            Panel panel = new Panel();
            panel.setLayout(new BorderLayout());
            Panel p = cat.generatePanel();
            // A 400 by 1 spacer gives each card a minimum width.
            p.add(new Spacer(400, 1));
            panel.add(p, "North");
            panel.add(new Spacer(1, 1), "Center");
            panel.add(new Spacer(1, 1), "South");
            realPanel.add(panel);
            dataPanel.add(realPanel, cat.name);
            richList.add(cat.icon, cat.name);
        }
        pack();
        // Centres the dialog on its owner: an owner at x=100 that is 800 wide, with a dialog 400
        // wide, gives x = 100 + 400 - 200 = 300.
        setLocation(owner.getLocation().x + owner.getSize().width / 2 - getSize().width / 2,
                    owner.getLocation().y + owner.getSize().height / 2 - getSize().height / 2);
        isInitialized = true;
    }

    public void reset() {
        for (int i = 0; i < optionList.size(); i++) {
            Category cat = (Category)optionList.elementAt(i);
            cat.reset();
        }
    }
    
    public void apply() {
        for (int i = 0; i < optionList.size(); i++) {
            Category cat = (Category)optionList.elementAt(i);
            cat.apply();
        }
    }
    
    public void show() {
        if (!isInitialized) {
            init();
        }
        // Runs on every show, so edits that were left after Close without Apply are discarded.
        reset();
        super.show();
    }

    /**
     * Finds a category by exact name, or appends an iconless one. Register a category with
     * add(catname, icon) before adding options to it, because that overload always appends a new
     * entry and never merges with an existing one.
     */
    private Category findCategory(String name) {
        for (int i = 0; i < optionList.size(); i++) {
            Category cat = (Category)optionList.elementAt(i);
            if (cat.name.equals(name)) {
                return cat;
            }
        }
        Category cat = new Category(null, name);
        optionList.add(cat);
        return cat;
    }

    public void add(String catname, Image icon) {
        Category cat = new Category(icon, catname);
        optionList.add(cat);
    }
    
    public void add(String catname, String name, boolean value, CheckboxListener listener) {
        Category cat = findCategory(catname);
        cat.add(new CheckboxOption(name, value, listener));
    }

    public void add(String catname, String name, ActionListener listener) {
        Category cat = findCategory(catname);
        cat.add(new ButtonOption(name, listener));
    }
    
    public OptionsDialog(Frame owner) {
        super(owner, "Preferences", true);
        this.owner = owner;
        // Closing only hides the dialog, so the panels built by init are reused the next time it
        // is shown.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                hide();
            }
        });
        
        setLayout(new BorderLayout());

        richList = new RichList();

        Panel controlPanel = new Panel();
        controlPanel.setLayout(new BorderLayout(10, 10));
        controlPanel.add(richList);
        controlPanel.add(new Spacer(), "West");
        controlPanel.add(new Spacer(), "North");

        dataPanel = new Panel();
        // Final so the item listener below can switch cards; 10-pixel horizontal and vertical
        // gaps.
        final CardLayout dataLayout = new CardLayout(10, 10);
        dataPanel.setLayout(dataLayout);

        Panel buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));

        Button applyButton = new Button("Apply");
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                apply();
            }
        });
        Button closeButton = new Button("Close");
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                hide();
            }
        });
        // Ok applies and then hides; Close hides without applying.
        Button okButton = new Button("Ok");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                apply();
                hide();
            }
        });
        
        buttonPanel.add(applyButton);
        buttonPanel.add(closeButton);
        buttonPanel.add(okButton);
        
        add(controlPanel, "West");
        add(dataPanel, "Center");
        add(buttonPanel, "South");

        richList.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent event) {
                // Only selection events switch cards, and the card name comes from the selected
                // item's string form.
                if (event.getStateChange() == ItemEvent.SELECTED) {
                    dataLayout.show(dataPanel, event.getItem().toString());
                }
            }
        });
    }
    
    /**
     * Standalone demo: it registers the three categories with icons before their options, so
     * findCategory finds them, and it exits the process when the dialog is closed.
     */
    public static void main(String args[]) {
        Frame f = new Frame();
        f.setLocation(600, 400);
        OptionsDialog optionsDialog = new OptionsDialog(f);
        optionsDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.exit(0);
            }
        });
        optionsDialog.add("User", SystemGlue.loadImage("UserIcon"));
        optionsDialog.add("Interface", SystemGlue.loadImage("InterfaceIcon"));
        optionsDialog.add("Server", SystemGlue.loadImage("ServerIcon"));
        optionsDialog.add("Interface", "Auto-Join on Invite", true, null);
        optionsDialog.add("Interface", "Show Timestamps", false, null);
        optionsDialog.add("Interface", "Use Anti-Aliasing", false, null);
        optionsDialog.add("User", "Copy Something To Clipboard", new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                SystemGlue.copyToClipboard("Something on the clipboard!");
            }
        });
        optionsDialog.add("User", "Clipboard Content", new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                System.out.println(SystemGlue.copyFromClipboard());
            }
        });
        SystemGlue.copyToClipboard("Dies ist ein Test!");
        optionsDialog.show();
    }
}
