/*
 * A scrollable, selectable list panel whose entries show centred text, optionally under an icon,
 * with one entry highlighted. Painting goes through an off-screen buffer: draw lays out and paints
 * every item from the top, highlight repaints only the selected item, and paint copies the buffer
 * shifted up by the scroll offset. Mouse presses, drags and the up and down keys move the
 * selection. When the selection changes, item listeners get a deselected event and then a selected
 * event. Every added item is given the list's style object, which the constructor fills in.
 */
package net.zenvemex.irc.applet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

///=== RICH LIST =====================================================
class RichList extends Panel implements MouseListener, 
  MouseMotionListener, ItemSelectable{
  
  private static final long serialVersionUID = 1L;
  
  /**
   * One list entry. The list's layout assigns its bounds, and init caches its text metrics, which
   * minHeight and paint need before they give useful numbers.
   */
  public static class RichItem{
  
    public int x, y, width, height;
    public Image icon;
    public String text;
    public RichStyle style;
    
    /**
     * Filled by init from the style's font and zero until then.
     */
    int textAscent, textDescent, textWidth, textHeight;
    
    public void set(int x, int y, int width, int height){
      this.x = x; 
      this.y = y;
      this.width = width;
      this.height = height;
    }
    
    public void setStyle(RichStyle style){
      this.style = style;
    }

    /**
     * Padding is 10 pixels around the text, or 12 with an icon to include the 2-pixel gap between
     * icon and text; for example, text 17 high under a 16-pixel icon gives 17+12+16 = 45.
     */
    public int minHeight(){
      if(icon != null) 
        return textHeight + 12 + icon.getHeight(null);
      else
        return textHeight + 10;
    }
    
    /**
     * Draws a white line, then black dots on every second pixel. The first dot's offset follows
     * the parity of x0+y0, so dots fall on one fixed checkerboard and the edges of the focus box
     * line up. Only horizontal or vertical lines get dots.
     */
    private void dottedLine(Graphics g, int x0, int y0, int x1, int y1){
      g.setColor(Color.WHITE);
      g.drawLine(x0, y0, x1, y1);
      g.setColor(Color.BLACK);
      int offset = (x0+y0)&1;
      if(x0 == x1){
        for(int i = y0+offset;i<=y1;i+=2)
          g.drawLine(x0, i, x0, i);
      }
      if(y0 == y1){
        for(int i = x0+offset;i<=x1;i+=2)
          g.drawLine(i, y0, i, y0);
      }
    }
    
    /**
     * Fills the bounds, then centres the content. For the 45-pixel item above, the 35-pixel block
     * of icon, gap and text leaves 5 pixels above the icon, and the text baseline sits at the
     * block's bottom less the descent.
     */
    public void paint(Graphics g, boolean highlight, boolean focus){
      g.setFont(style.font);

      if(highlight)
        g.setColor(style.highlightColor);
      else
        g.setColor(style.backgroundColor);
      
      g.fillRect(x, y, width, height);
      
      if(focus){
        // custom dotted line
        g.setColor(Color.BLACK);
        // The four edges of a one-pixel focus box just inside the item bounds.
        dottedLine(g, x, y, x+width-1, y);
        dottedLine(g, x, y+height-1, x+width-1, y+height-1);
        dottedLine(g, x, y, x, y+height-1);
        dottedLine(g, x+width-1, y, x+width-1, y+height-1);
      }
      
      g.setColor(style.foregroundColor);
      if(icon == null)
        g.drawString(text, x+(width-textWidth)/2, 
          y+(height-textHeight)/2 + textAscent);
      else {
        int totalHeight = textHeight + 2 + icon.getHeight(null);
        g.drawImage(icon, x+(width-icon.getWidth(null))/2, 
          y+(height-totalHeight)/2, null);
          
        g.drawString(text, x+(width-textWidth)/2, 
          y+(height-totalHeight)/2 + totalHeight - textDescent);
      }
    }
    
    public void init(Graphics g){
      FontMetrics fm = g.getFontMetrics(style.font);
      textAscent = fm.getAscent();
      textDescent = fm.getDescent();
      textWidth = fm.stringWidth(text);
      textHeight = textAscent + textDescent;
    }
    
    public String toString(){
      return text;
    }
    
    public int getWidth(){ return width; }
    public int getHeight(){ return height; }
    
    public RichItem(String s){
      this(null, s);
    }
    
    public RichItem(Image i, String s){
      icon = i;
      text = s;
    }
  }
    
  // data
  Vector listData = new Vector();
  Vector itemListeners = new Vector();
  
  // state
  int lastSelected = 0;
  /**
   * Index into listData of the highlighted item. lastSelected holds the index that listeners last
   * heard of before the current gesture.
   */
  int selected = 0;
  int scrollPosition = 0;
  /**
   * Set whenever items or images change, so that the next paint lays out the whole buffer again.
   */
  boolean modified = true;
  boolean hasFocus = false;
  
  // painting
  BufferedImage image = new BufferedImage(1, 1, 
    BufferedImage.TYPE_4BYTE_ABGR);
  /**
   * The component height the buffer was built for. The buffer itself is at least 1000 pixels tall,
   * so its own height cannot show a resize.
   */
  int imageForHeight = 0;
  Dimension preferredSize = new Dimension(130, 400); 
  /**
   * Shared by every added item, so changing its fields restyles them all on the next full draw.
   */
  RichStyle style;

  public void addItemListener(ItemListener l){
    itemListeners.add(l);
  }
        
  /**
   * On an empty list, elementAt throws, because selected starts at 0.
   */
  public Object[] getSelectedObjects(){
    return new Object[] { listData.elementAt(selected) };
  }
              
  /**
   * Listeners are matched by identity, and only the first match is removed.
   */
  public void removeItemListener(ItemListener l){
    for(int i=0;i<itemListeners.size();i++)
      if(itemListeners.elementAt(i) == l){
        itemListeners.remove(i);
        return;
      }
  }

  public int getSelectedIndex(){
    return selected;
  }
  
  public boolean isFocusable(){
    return true;
  }
  
  public boolean isFocusTraversable(){
    return true;
  }
  
  /**
   * Stores the offset unchecked; paint clamps it before use.
   */
  public void scroll(int position){
    scrollPosition = position;
    repaint();
  }
  
  public void setPreferredSize(Dimension dim){
    preferredSize = dim;
  }
  
  public Dimension getPreferredSize(){
    return preferredSize;
  }
  
  /**
   * Measures every item so that minHeight has metrics, and paints a two-pixel sunken bevel, dark
   * on the top and left and light on the bottom and right. It then clears the inside and the
   * buffer below the component. Finally it stacks the items unhighlighted from y = 2, each 2
   * pixels in from both sides.
   */
  public void draw(Graphics g){
    int width = getSize().width;
    int height = getSize().height;
    
    for(int i=0;i<listData.size();i++){   // must init all items
      RichItem item = (RichItem)listData.elementAt(i);
      item.init(g);
    }
    
    g.setColor(Color.black);
    g.drawLine(0, 0, width-1, 0);
    g.drawLine(0, 1, width-2, 1);
    g.drawLine(0, 0, 0, height-1);
    g.drawLine(1, 0, 1, height-2);
    
    g.setColor(new Color(230,230,230));
    g.drawLine(1, height-1, width-2, height-1);
    g.drawLine(2, height-2, width-2, height-2);
    g.drawLine(width-1, 1, width-1, height-1);
    g.drawLine(width-2, 2, width-2, height-1);
    
    g.setColor(style.backgroundColor);
    g.fillRect(2, 2, width-4, height-4);
    // below the bevel lies the rest of the scroll range
    g.fillRect(0, height, width, image.getHeight()-height);
    
    int x = 2, y = 2, itemHeight;
    for(int i=0;i<listData.size();i++){
      RichItem item = (RichItem)listData.elementAt(i);
      itemHeight = item.minHeight();
      item.set(x, y, width-2*x, itemHeight);
      y += itemHeight;
      item.paint(g, false, false);
    }
  }
  
  /**
   * Repaints only the selected item. The focus box is drawn only when highlighting and focused. An
   * out-of-range selection, as on an empty list, draws nothing.
   */
  public void highlight(Graphics g, boolean highlight){
    if(selected < 0 || selected >= listData.size()) return;
    
    RichItem item = (RichItem)listData.elementAt(selected);
    item.paint(g, highlight, highlight&hasFocus);
  }

  public void paint(Graphics g){
    // A size change discards the back buffer and forces a full redraw into a fresh one. The buffer
    // holds the whole scroll range below, so items past the component's height can be scrolled to.
    if(getSize().width != image.getWidth() | getSize().height != imageForHeight){
      modified = true;
      imageForHeight = getSize().height;
      image = new BufferedImage(getSize().width, Math.max(imageForHeight, 1000), 
        BufferedImage.TYPE_4BYTE_ABGR);
    }
      
    // The full draw erases the old highlight, so the selected item is highlighted again afterward.
    if(modified){
      draw(image.getGraphics());
      highlight(image.getGraphics(), true);
      modified = false;
    }
    
    // check bounds
    if(scrollPosition < 0)
      scrollPosition = 0;
    // Clamps the offset to the 1000-pixel range; for a list 300 pixels high, the offset stays
    // between 0 and 700.
    if(scrollPosition > 1000 - getSize().height)
      scrollPosition = 1000 - getSize().height;
    g.drawImage(image, 0, -scrollPosition, null);
  }
  
  /**
   * Skips the default background clear, because paint covers the whole area from the buffer.
   */
  public void update(Graphics g){
    paint(g);
  }
  
  public void mouseClicked(MouseEvent event){}
  public void mouseEntered(MouseEvent event){}
  public void mouseExited(MouseEvent event){}

  /**
   * Picks the last item whose top is at or above the pointer. A point above every item selects
   * index 0. The item bounds come from the last full draw, in the buffer, which is drawn scrolled.
   */
  public void mousePressed(MouseEvent event){
    // unhighlight previously selected
    highlight(image.getGraphics(), false);
    lastSelected = selected;
    selected = 0;
    // Converts the pointer to buffer coordinates, where the item bounds are kept.
    int y = event.getY() + scrollPosition;
    for(int i=0;i<listData.size();i++){
      RichItem item = (RichItem)listData.elementAt(i);
      if(y >= item.y)
        selected=i;
    }
    highlight(image.getGraphics(), true);
    
    repaint();
  }

  private void dispatchItemEvent(ItemEvent event){
    for(int i=0;i<itemListeners.size();i++){
      ItemListener listener = (ItemListener)itemListeners.elementAt(i);
      listener.itemStateChanged(event);
    }
  }
  
  /**
   * Fires nothing if the selection is unchanged. Otherwise it fires a deselected event for the old
   * item and then a selected event for the new one.
   */
  private void changeSelection(){
    if(lastSelected==selected) return;
    if(lastSelected!=-1)
    dispatchItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
      listData.elementAt(lastSelected), ItemEvent.DESELECTED));
    dispatchItemEvent(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED,
      listData.elementAt(selected), ItemEvent.SELECTED));
  }

  public void mouseReleased(MouseEvent event){
    changeSelection();
  }

  /**
   * While dragging, the selection follows the pointer, but listeners hear of it only on release,
   * compared with the selection from before the press.
   */
  public void mouseDragged(MouseEvent event){
    int beforePress = lastSelected;
    mousePressed(event);
    lastSelected = beforePress;
  }

  public void mouseMoved(MouseEvent event){
  }

  // image listener
  public boolean imageUpdate(Image img,
                             int infoflags,
                             int x, int y,
                             int width, int height){
    // Once the image has fully loaded, a full redraw picks up its real size, and returning false
    // stops further updates for it.
    if((infoflags & ALLBITS) == ALLBITS){
      modified = true;
      repaint();
      return false;
    }
    return true;
  }
  
  public void add(RichItem item){
    item.setStyle(style);
    listData.add(item);
    modified = true;
    repaint();
    // Asking for the width with this list as observer starts loading the image and routes its
    // progress to imageUpdate.
    if(item.icon != null) item.icon.getWidth(this);
  }
  
  public void add(Image icon, String text){
    add(new RichItem(icon, text));
  }
  
  // constructor
  public RichList(){
    addMouseMotionListener(this);
    addMouseListener(this);
    // Focus changes repaint the selected item so that the focus box appears or disappears.
    addFocusListener(new FocusListener(){
      public void focusGained(FocusEvent e){
        hasFocus = true;
        highlight(image.getGraphics(), true);
        repaint();
      }
      public void focusLost(FocusEvent e){
        hasFocus = false;
        highlight(image.getGraphics(), true);
        repaint();
      }
    });
    addKeyListener(new KeyAdapter(){
      public void keyPressed(KeyEvent e){
        // Up and down move the selection by one and stop at the ends. They notify listeners at
        // once, whereas the mouse waits for release.
        switch(e.getKeyCode()){
          case KeyEvent.VK_UP:
            if(selected<=0) break;
            lastSelected = selected;
            highlight(image.getGraphics(), false);
            selected--;
            highlight(image.getGraphics(), true);
            changeSelection();
            repaint();
            break;
          case KeyEvent.VK_DOWN:
            if(selected>=listData.size()-1) break;
            lastSelected = selected;
            highlight(image.getGraphics(), false);
            selected++;
            highlight(image.getGraphics(), true);
            changeSelection();
            repaint();
            break;
        }
      }
    });
    
    // The default style, handed to each item as it is added.
    style = new RichStyle();
    style.font = new Font("Dialog", Font.PLAIN, 14);
    style.backgroundColor = Color.WHITE;
    style.foregroundColor = Color.BLACK;
    style.highlightColor = new Color(130, 138, 164);
  }
}
