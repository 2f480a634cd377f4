package net.zenvemex.irc.applet;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * A canvas that allows rich text output with positioning
 */
class RichTextArea extends Canvas implements MouseListener,MouseMotionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * This is the date format to write the time, hours:minutes:seconds in brackets
	 */
	static DateFormat df = new SimpleDateFormat("'['HH:mm:ss']'");

	/**
	 * This is the default font to use
	 */
	static Font normalFont = new Font("Dialog",Font.PLAIN, 14);

	/**
	 * This is the default font to use for nicks
	 */
	static Font boldFont = new Font("Dialog",Font.BOLD, 14);

	/**
	 * This is the default color to use for text
	 */
	static Color defaultColor = new Color(230,230,230);

	/**
	 * These are the colors to choose from for nick color
	 */
	static Color[] colors = new Color[] { Color.red, Color.orange, Color.green, Color.blue, Color.cyan, Color.magenta, Color.pink, Color.yellow };

	/**
	 * These are the mirc color codes
	 */
	static Color[] mircColors = new Color[] {
			new Color (230, 230, 230), // white
			new Color (0, 0, 0), // black
			new Color (0, 0, 204), // blue
			new Color (0, 204, 0), // green
			new Color (221, 0, 0), // red
			new Color (170, 0, 0), // brown
			new Color (187, 0, 187), // purple
			new Color (255, 170, 0), // orange
			new Color (238, 221, 34), // yellow
			new Color (51, 222, 85), // light green
			new Color (0, 204, 204), // cyan
			new Color (51, 238, 255), // light cyan
			new Color (0, 0, 255), // light blue
			new Color (238, 34, 238), // pink
			new Color (119, 119, 119), // gray
			new Color (153, 153, 153), // light gray
	};

	/**
	 * This is a line, it has a timestamp, a nick, and text
	 */
	static class Line
	{
		/**
		 * This is the time stamp
		 */
		Block timestamp;

		/**
		 * This is the nick
		 */
		Block nick;

		/**
		 * These are the data
		 */
		Block[] data;

		/**
		 * True if the line is initialized
		 */
		boolean isInitialized = false;

		/**
		 * Y position
		 */
		int y = 0;

		/**
		 * Paints the line
		 */
		public void paint(Graphics g, boolean highlight)
		{
			if (TIMESTAMP) timestamp.paint(g,highlight);
			nick.paint(g,highlight);
			for (int i=0;i<data.length;i++) data[i].paint(g,highlight);
		}

		/**
		 * Initializes the line
		 */
		public void init(Graphics g)
		{
			if (isInitialized) return;
			timestamp.init(g);
			nick.init(g);
			for (int i=0;i<data.length;i++) data[i].init(g);
			isInitialized = true;
		}

		/**
		 * Constructs a Line
		 */
		public Line(long time, String nick, String data)
		{
			int colorindex = nick.hashCode();
			if (colorindex < 0) colorindex = -colorindex;
			colorindex %= colors.length;
			timestamp = new TextBlock(df.format(new Date(time)));
			this.nick = new TextBlock(nick,boldFont,colors[colorindex]);
			this.data = string2blockarray(data);
		}
	}

	abstract static class Block {
		/**
		 * These are the bounds of the block
		 */
		public int width, ascent, descent, x, y;

		/**
		 * This sets the position of the block
		 */
		public void set(int x, int y)
		{
			this.x = x;
			this.y = y;
		}

		/**
		 * Override this to draw the block
		 */
		public void paint(Graphics g,boolean highlight) { }

		/**
		 * Override this to init the block
		 */
		public void init(Graphics g) { }

		/**
		 * Constructs a block of text
		 */
		public Block(int width, int ascent, int descent)
		{
			this.width = width;
			this.ascent = ascent;
			this.descent = descent;
		}
	}

	static class TextBlock extends Block {
		/**
		 * This is the text to write
		 */
		public String text;

		/**
		 * This is the font to use
		 */
		public Font font;

		/**
		 * These are the background/foreground colors to use
		 */
		public Color backgroundColor, foregroundColor;

		/**
		 * Paint the textblock
		 */
		public void paint(Graphics g,boolean highlight) {
			g.setFont(font);
			if (highlight)
				g.setColor(foregroundColor);
			else
				g.setColor(backgroundColor);
			g.fillRect(x,y,width,ascent+descent);
			if (highlight)
				g.setColor(backgroundColor);
			else
				g.setColor(foregroundColor);
			g.drawString(text,x,y+ascent);
		}

		/**
		 * Init the textblock
		 */
		public void init(Graphics g) {
			FontMetrics fm = g.getFontMetrics(font);
			width = fm.stringWidth(text);
			ascent = fm.getAscent();
			descent = fm.getDescent();
		}

		/**
		 * Constructs a textblock
		 */
		public TextBlock(String s,Font f, Color fc, Color bc)
		{
			super(0,0,0);
			text = s;
			font = f;
			backgroundColor = bc;
			foregroundColor = fc;
		}

		/**
		 * Constructs a textblock w/ default background color (black)
		 */
		public TextBlock(String s,Font f, Color fc)
		{
			this(s,f,fc,Color.black);
		}

		/**
		 * Constructs a textblock w/ default font & default color (high gray) & default background (black)
		 */
		public TextBlock(String s)
		{
			this(s,normalFont,defaultColor,Color.black);
		}
	}
	static class SpaceBlock extends TextBlock
	{
		public void paint(Graphics g,boolean highlight)
		{
			if (highlight)
				g.setColor(foregroundColor);
			else
				g.setColor(backgroundColor);
			g.fillRect(x,y,width,ascent+descent);
		}
		public void init(Graphics g)
		{
			FontMetrics fm = g.getFontMetrics(font);
			width = text.length()*6;
			ascent = fm.getAscent();
			descent = fm.getDescent();
		}
		public SpaceBlock(String s)
		{
			super(s);
		}
	}

	/**
	 * Displays an image
	 */
	static class ImageBlock extends Block
	{
		/**
		 * This image
		 */
		public Image image;

		/**
		 * Draws the image
		 */
		public void paint(Graphics g, boolean highlight)
		{
			g.drawImage(image,x,y,defaultColor,null);
		}

		/**
		 * Determines width & ascent
		 */
		public void init(Graphics g)
		{
			width = image.getWidth(null);
			ascent = image.getHeight(null);
		}

		/**
		 * Constructs an image
		 */
		public ImageBlock(String filename)
		{
			super(0,0,0);

			Toolkit tk = Toolkit.getDefaultToolkit();
			image = tk.getImage(filename);
		}
	}

	/**
	 * Converts a string into a textblock array
	 */
	public static Block[] string2blockarray(String text)
	{
		Vector blocks = new Vector();
		StringBuffer buffer = new StringBuffer();
		int spaces = 0;

		int mode = 0;
		// 0 - normal text
		// 1 - color (mirc codes)

		Font currentFont = normalFont;
		Color currentForeground = defaultColor;
		Color currentBackground = Color.BLACK;
		for (int i=0; i<text.length(); i++)
		{
			char c = text.charAt(i);

			switch (mode)
			{
				case 0: // NORMAL MODE
					switch (c)
					{
						case ' ' :
						case '\n' :
							if (c == ' ')
								spaces++;
							String s = buffer.toString();
							if (!("".equals(s)))
								blocks.add(new TextBlock(s,currentFont,currentForeground,currentBackground));
							buffer.setLength(0);
							if (c == '\n')
								blocks.add(NEWLINE);
							break;
						case '\u0002' : // bold character
							if (currentFont == normalFont)
								currentFont = boldFont;
							else
								currentFont = normalFont;
							break;
						case '\u0003' : // mirc color
							if (spaces != 0)
							{
								for (;spaces>0; spaces--) {
									buffer.append(' ');
								}
								String s2 = buffer.toString();
								blocks.add(new SpaceBlock(s2));
								buffer.setLength(0);
								spaces = 0;
							}
							else
							{
								String s2 = buffer.toString();
								if (!"".equals(s2))
									blocks.add(new TextBlock(s2,currentFont, currentForeground, currentBackground));
								buffer.setLength(0);
							}
							mode = 1;
							break;
						default:
							if (spaces != 0)
							{
								for (;spaces>0; spaces--)
								{
									buffer.append(' ');
								}
								String s2 = buffer.toString();
								blocks.add(new SpaceBlock(s2));
								buffer.setLength(0);
								spaces = 0;
							}
							buffer.append(c);
					}
					break;
				case 1: // COLOR MODE (MIRC CODES)
					// up to two digits for the foreground, then a comma and up to two for the background
					if ((c >= '0') & (c <= '9') & (buffer.length() - buffer.indexOf(",") < 3) | (c == ',') & (buffer.length() > 0) & (buffer.indexOf(",") == -1))
					{
						buffer.append(c);
					}
					else
					{
						String s = buffer.toString();
						try
						{
							int j = s.indexOf(',');
							int fgColor, bgColor;
							if ("".equals(s))
							{
								// a color code without digits resets the colors
								currentForeground = defaultColor;
								currentBackground = Color.BLACK;
							}
							else if (j > 0)
							{
								fgColor = Integer.parseInt (s.substring (0, j));
								bgColor = Integer.parseInt (s.substring (j + 1));
								currentBackground = mircColors[bgColor];
								currentForeground = mircColors[fgColor];
							}
							else
							{
								fgColor = Integer.parseInt (s);
								currentForeground = mircColors[fgColor];
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						buffer.setLength(0);
						mode = 0;
						if (c==' ')
							spaces++;
						else // a line break or a control character too is read again as normal text
							i--;
					};
					break;
			}
		}

		String s = buffer.toString();
		if (!("".equals(s))) blocks.add(new TextBlock(s,currentFont,currentForeground,currentBackground));

		Block[] newdata = new Block[blocks.size()];
		for (int i=0;i<blocks.size();i++) newdata[i] = (Block) blocks.get(i);
		return newdata;
	}

	/**
	 * This is a block that represents a newline
	 */
	static Block NEWLINE = new Block(0,10,0)
	{
	};

	/**
	 * This is the horizontal space between blocks, in pixels
	 */
	static int HOR_SPACE = 0;

	/**
	 * This is the space right of the nick, in pixels
	 */
	static int LEFT_SPACE = 4;

	/**
	 * This is the vertical space between blocks, in pixels
	 */
	static int VERT_SPACE = 1;

	/**
	 * This is the width of the nick field, in pixels
	 */
	int NICK_FIELD = 120;

	/**
	 * If true, timestamps will be printed
	 */
	static boolean TIMESTAMP = true;

	public void enableTimestamp()
	{
		TIMESTAMP = true;
		modified = true;
		repaint();
	}

	public void disableTimestamp()
	{
		TIMESTAMP = false;
		modified = true;
		repaint();
	}

	/**
	 * True if window needs update
	 */
	boolean modified = true;

	/**
	 * True if antialiasing should be used
	 */
	boolean useAntialiasing = true;

	public void enableAntialiasing()
	{
		useAntialiasing = true;
		modified = true;
		repaint();
	}

	public void disableAntialiasing()
	{
		useAntialiasing = false;
		modified = true;
		repaint();
	}

	/**
	 * This is the array of lines
	 */
	Vector lineData = new Vector();

	/**
	 * True if the nick field should be optimized
	 */
	boolean optimizeNickField = false;

	/**
	 * True if the nick field is adjusted
	 */
	boolean adjustedNickField = false;

	/**
	 * The mouse locations 
	 */
	int startMouseX = 0;
	int startMouseY = 0;
	int stopMouseX = 0;
	int stopMouseY = 0;
	int optimalNickField = 0;
	int currentHeight = 0;
	int scrollPosition = 10000;

	/**
	 * This is the preferred size
	 */
	Dimension preferredSize = new Dimension(700,400);

	static int startLineMarked = -3;
	static int startBlockMarked = -3;
	static int stopLineMarked = -3;
	static int stopBlockMarked = -3;

	public static void resetHighlight()
	{
		startLineMarked = -3;
		startBlockMarked = -3;
		stopLineMarked = -3;
		stopBlockMarked = -3;
	}

	/**
	 * This scrolls
	 */
	public void scroll(int position)
	{
		scrollPosition = position;
		repaint();
	}

	/**
	 * Flushes the window
	 */
	public void flush()
	{
		lineData = new Vector();
		resetHighlight();
		modified = true;
		repaint();
	}

	/**
	 * Adds text to the window
	 */
	public void addText(long time, String nick, String text)
	{
		lineData.add(new Line(time,nick,text));
		optimizeNickField = true;
		modified = true;
		repaint();
	}

	/**
	 * Sets preferred size
	 */
	public void setPreferredSize(Dimension dim)
	{
		preferredSize = dim;
	}

	/**
	 * Returns preferred size
	 */
	public Dimension getPreferredSize()
	{
		return preferredSize;
	}

	/**
	 * Determines the positions of blocks
	 */
	public void blockPosition(Line currentLine)
	{
		Block timestamp = currentLine.timestamp, nick = currentLine.nick, data[] = currentLine.data;
		int i, firstBlock, blockNumber, maxAscent, maxDescent, remainingWidth, blockAmount;
		int currentWidth;
		if (TIMESTAMP && optimalNickField < (timestamp.width+nick.width+LEFT_SPACE))
		{
			optimalNickField = timestamp.width+nick.width+LEFT_SPACE;
		}
		if (!TIMESTAMP && optimalNickField < nick.width)
		{
			optimalNickField = nick.width;
		}
		maxAscent = nick.ascent;
		maxDescent = nick.descent;
		if (TIMESTAMP && timestamp.ascent > maxAscent) maxAscent = timestamp.ascent;
		if (TIMESTAMP && timestamp.descent > maxDescent) maxDescent = timestamp.descent;
		if (data.length > 0)
		{
			firstBlock = 0;
			blockNumber = 0;
			remainingWidth = getSize().width-LEFT_SPACE-NICK_FIELD;
			currentWidth = NICK_FIELD+LEFT_SPACE;
			blockAmount=0;
			boolean newline = false;
			if (remainingWidth > data[firstBlock].width)
			{
				while ((blockNumber < data.length) &&
						(remainingWidth > data[blockNumber].width) &&
						(!newline))
				{
					if (data[blockNumber] == NEWLINE) newline = true;
					else remainingWidth = remainingWidth-data[blockNumber].width-HOR_SPACE;
					blockNumber++;
					blockAmount++;
				}
			}
			else
				blockAmount++;
			if ((blockNumber < data.length - 1) && ((!newline) && (data[blockNumber] == NEWLINE)))
			{
				blockAmount++;
				newline = true;
			}
			for (i=0;i<blockAmount;i++) {
				if (data[i].ascent > maxAscent) maxAscent = data[i].ascent;
				if (data[i].descent > maxDescent) maxDescent = data[i].descent;
			}
			if (TIMESTAMP) timestamp.set(0,currentHeight+maxAscent-timestamp.ascent);
			nick.set(NICK_FIELD-nick.width, currentHeight+maxAscent-nick.ascent);
			for (i=0; i<blockAmount;i++)
			{
				data[i].set(currentWidth,currentHeight+maxAscent-data[i].ascent);
				currentWidth += data[i].width+HOR_SPACE;
			}
			currentLine.y = currentHeight;
			currentHeight += maxAscent+maxDescent+VERT_SPACE;
			firstBlock += blockAmount;
			while (firstBlock<data.length)
			{
				remainingWidth = getSize().width-LEFT_SPACE-NICK_FIELD;
				currentWidth = NICK_FIELD+LEFT_SPACE;
				blockAmount = 0;
				blockNumber = firstBlock;
				newline = false;
				if (remainingWidth > data[firstBlock].width)
				{
					while ((blockNumber < data.length) &&
							(remainingWidth > data[blockNumber].width) &&
							(!newline))
					{
						if (data[blockNumber] == NEWLINE) newline = true;
						else remainingWidth = remainingWidth-data[blockNumber].width-HOR_SPACE;
						blockNumber++;
						blockAmount++;
					}
				}
				else
					blockAmount++;
				if ((blockNumber < data.length - 1) && ((!newline) && (data[blockNumber] == NEWLINE)))
				{
					blockAmount++;
					newline = true;
				}
				if (TIMESTAMP && (timestamp.ascent > nick.ascent))
					maxAscent = timestamp.ascent; else maxAscent = nick.ascent;
				if (TIMESTAMP && (timestamp.descent > nick.descent))
					maxDescent = timestamp.descent; else maxDescent = nick.descent;
				for (i=firstBlock; i<firstBlock+blockAmount;i++)
				{
					if (data[i].ascent > maxAscent) maxAscent = data[i].ascent;
					if (data[i].descent > maxDescent) maxDescent = data[i].descent;
				}

				for (i=firstBlock; i<firstBlock+blockAmount;i++)
				{
					data[i].set(currentWidth,currentHeight+maxAscent-data[i].ascent);
					currentWidth += data[i].width+HOR_SPACE;
				}
				currentHeight += maxAscent+maxDescent+VERT_SPACE;
				firstBlock += blockAmount;
			}
		}
		else
		{
			if (TIMESTAMP) timestamp.set(0,currentHeight+maxAscent-timestamp.ascent);
			nick.set(NICK_FIELD-nick.width, currentHeight+maxAscent-nick.ascent);
			currentLine.y = currentHeight;
			currentHeight += maxAscent+maxDescent+VERT_SPACE;
		}
	}

	/**
	 * Determines the positions of blocks
	 */
	public void determinePositions()
	{
		currentHeight = VERT_SPACE;
		optimalNickField = 120;
		for (int i=0; i < lineData.size(); i++)
			blockPosition((Line) lineData.get(i));
	}

	/**
	 * Draws everything
	 */
	public void draw(Graphics g)
	{
		for (int i=0; i< lineData.size(); i++)
			((Line) lineData.get(i)).init(g);
		determinePositions();
		if (optimizeNickField && optimalNickField != NICK_FIELD && !adjustedNickField)
		{
			NICK_FIELD = optimalNickField;
			determinePositions();
		}
		g.setColor(Color.BLACK);
		g.fillRect(0,0,getSize().width,1000);
		g.setColor(defaultColor);
		g.drawLine(NICK_FIELD+1,0,NICK_FIELD+1,1000);
		int correction = currentHeight - 1000;
		for (int j=0; j< lineData.size(); j++)
		{
			Line currentLine = (Line) lineData.get(j);
			currentLine.y -= correction;
			currentLine.timestamp.y -= correction;
			currentLine.nick.y-= correction;
			for (int i=0;i<currentLine.data.length;i++)
				currentLine.data[i].y-= correction;
			currentLine.paint(g,false);
		}
	}

	/**
	 * Highlights a line
	 */
	public void highlight(Line l, Graphics g, boolean highlight, int start, int stop)
	{
		if (stop >= l.data.length) stop = l.data.length-1;
		for (int j = start; j <= stop; j++)
		{
			switch (j)
			{
				case -2:
					if (TIMESTAMP) l.timestamp.paint(g,highlight);
					break;
				case -1:
					l.nick.paint(g,highlight);
					break;
				default:
					l.data[j].paint(g,highlight);
					break;
			}
		}
	}

	/**
	 * Highlights
	 */
	public void highlight(Graphics g, boolean highlight)
	{
		if (startBlockMarked != -3 || stopBlockMarked != -3)
		{
			if (startLineMarked > stopLineMarked) return;

			for (int i=startLineMarked+1; i<stopLineMarked;i++)
			{
				Line currentLine = (Line) lineData.get(i);
				currentLine.paint(g,highlight);
			}
			if (startLineMarked == stopLineMarked)
			{
				Line currentLine = (Line) lineData.get(startLineMarked);
				highlight(currentLine,g,highlight,startBlockMarked,stopBlockMarked);
			}
			else
			{
				Line currentLine = (Line) lineData.get(startLineMarked);
				highlight(currentLine,g,highlight,startBlockMarked,currentLine.data.length-1);
				currentLine = (Line) lineData.get(stopLineMarked);
				highlight(currentLine,g,highlight,-2,stopBlockMarked);
			}
		}
	}

	/**
	 * This is an image for off-screen drawing
	 */
	BufferedImage image = new BufferedImage(1,1,BufferedImage.TYPE_4BYTE_ABGR);

	/**
	 * Returns the graphics of the off-screen image, with text antialiasing if it is used
	 */
	Graphics imageGraphics()
	{
		Graphics g = image.getGraphics();
		if (useAntialiasing)
		{
			try
			{
				HashMap map = new HashMap();
				map.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				((Graphics2D)g).addRenderingHints(map);
			}
			catch (Throwable t)
			{
				t.printStackTrace();
			}
		}
		return g;
	}

	/**
	 * This paints the panel
	 */
	public void paint(Graphics g)
	{
		if (getSize().width != image.getWidth())
		{
			modified = true;
			image = new BufferedImage(getSize().width,1000,BufferedImage.TYPE_4BYTE_ABGR);
		}
		if (modified)
		{
			draw(imageGraphics());
			highlight(imageGraphics(),true);
			modified = false;
		}
		if (scrollPosition<0) scrollPosition=0;
		if (scrollPosition > 1000-getSize().height)
			scrollPosition = 1000-getSize().height;
		g.drawImage(image,0,-scrollPosition,null);
	}

	/**
	 * Determines the line that is within the coordinates
	 * @return Returns -1 if no line starts above the position, -3 if there are no lines
	 */
	public int findLine(int wantedY)
	{
		int result = -3;
		if (lineData.size()>0)
		{
			Line currentLine = null;
			boolean found = false;

			result = lineData.size() - 1;

			while (result > -1 && !found) {
				currentLine = (Line) lineData.get(result);
				if (currentLine.y <= wantedY) {
					found = true;
				} else {
					result--;
				}
			}
			if (!found) result = -1;
		}
		return result;
	}

	/**
	 * Determines the closest block to the specified coordinates
	 */
	public int findClosestBlock(int x, int y, Line currentLine, boolean isStart)
	{
		int result = -3;
		Block[] data = currentLine.data;
		if (x<=NICK_FIELD)
		{
			for (int i=0; i<data.length; i++)
			{
				if (y>=(data[i].y+data[i].descent+data[i].ascent+VERT_SPACE/2)) result = i;
			}
			if (isStart) result++;
			//If beginning of selection, put cursor on next block.
		}
		else
		{
			for (int i=0; i<data.length; i++)
			{
				if (y>=(data[i].y-VERT_SPACE/2)) result = i;
			}
			if (isStart) result++;
		}
		return result;
	}

	/**
	 * Determines the block that is within the coordinates
	 * @return Returns -1 for the nick, -2, for the timestamp, -3 if it isn't found
	 */
	public int findBlock(int lineNr, int x, int y, boolean isStart)
	{
		int result = -3;
		Line wantedLine = null;
		if (lineNr==-1) result = -2;
		if (lineNr>-1) wantedLine = (Line) lineData.get(lineNr);
		if (wantedLine != null)
		{
			Block timestamp = wantedLine.timestamp;
			Block nick = wantedLine.nick;
			Block[] data = wantedLine.data;

			if (x<=nick.x+nick.width && x>=nick.x && y<=(nick.y+nick.ascent+nick.descent+VERT_SPACE/2) && y>=(nick.y-VERT_SPACE/2))
				result = -1;

			// Timestamps are always placed at x 0, so only their width is checked
			if (x<=timestamp.width && y<=(timestamp.y+timestamp.ascent+timestamp.descent+VERT_SPACE/2) && y>=(timestamp.y-VERT_SPACE/2))
				result = -2;
			for (int i=0; i<data.length && result == -3; i++)
			{
				if (x<=data[i].x+data[i].width+HOR_SPACE/2 && x>=data[i].x-HOR_SPACE/2 && y<=(data[i].y+data[i].ascent+data[i].descent+VERT_SPACE/2) && y>=(data[i].y-VERT_SPACE/2))
					result = i;
			}
			if (result == -3) result = findClosestBlock(x,y, wantedLine,isStart);
		}
		return result;
	}

	/**
	 * Adjusts the nickfield
	 */
	public void adjustNickField(int newX)
	{ 
		NICK_FIELD = newX -1;
		startMouseX = stopMouseX;
		adjustedNickField = true;
		draw(imageGraphics());
	}

	public void update(Graphics g)
	{
		paint(g);
	}

	public void mouseClicked(MouseEvent event)
	{
	}

	public void mouseEntered(MouseEvent e)
	{
	}

	public void mouseExited(MouseEvent event)
	{
	}

	public void mousePressed(MouseEvent event)
	{
		highlight(imageGraphics(),false);
		stopLineMarked = -3;
		stopBlockMarked = -3;
		startMouseX = event.getX();
		startMouseY = event.getY()+scrollPosition;
		startLineMarked = findLine(startMouseY);
		startBlockMarked = findBlock(startLineMarked,startMouseX,startMouseY,true);
	}

	public void mouseReleased(MouseEvent event)
	{
		highlight(imageGraphics(),false);
		stopMouseX = event.getX();
		stopMouseY = event.getY()+scrollPosition;
		if (startMouseX>NICK_FIELD+2 || startMouseX<NICK_FIELD)
		{
			if (stopMouseY < startMouseY || (startMouseY==stopMouseY && stopMouseX < startMouseX))
			{
				startLineMarked = findLine(stopMouseY);
				startBlockMarked = findBlock(startLineMarked,stopMouseX,stopMouseY,true);
				stopLineMarked = findLine(startMouseY);
				stopBlockMarked = findBlock(stopLineMarked,startMouseX,startMouseY,false);
			}
			else
			{
				startLineMarked = findLine(startMouseY);
				startBlockMarked = findBlock(startLineMarked,startMouseX,startMouseY,true);
				stopLineMarked = findLine(stopMouseY);
				stopBlockMarked = findBlock(stopLineMarked,stopMouseX,stopMouseY,false);
			}
			if (startLineMarked<0) startLineMarked = 0;
			if (stopLineMarked<0) stopLineMarked = 0;
		}
		else if (stopMouseX > 50) adjustNickField(stopMouseX);
		highlight(imageGraphics(),true);
		repaint();
	}

	public void mouseDragged(MouseEvent event)
	{
		mouseReleased(event);
	}

	public void mouseMoved(MouseEvent event)
	{
	}

	public RichTextArea()
	{
		setBackground(Color.black);
		addMouseListener(this);
		addMouseMotionListener(this);
	}
}
