package unnamed;

/**
 * Theme that draws tabs, and text with emoticon images and highlighted links.
 */
public final class EmoticonTheme extends Display {

    /**
      * Emoticon codes recognized in text, in the order of the emoticon images.
      */
    public static final String[] EMOTICON_CODES = new String[]{">:o", "@= ", "8-)", ":'-(", "]:->", "*DRINK*", ":-[",
            "*TIRED*", ":-(", "=-O", ":-!", "*IN LOVE*", "O:-)", ":-{}","*KISSED*", "*JOKINGLY*",":-D",":-X","[:-}",":-$",":-@",
            ":-[",":-)",":-P","*STOP*","@}->--","*THUMBS UP*",":-\\",";-)",};

    /**
      * Images drawn in place of the emoticon codes.
      */
    private DialogIcon[] emoticonImages = new DialogIcon[EMOTICON_CODES.length];

    /**
     * Slots 0-8 hold the normal tab pieces, 9-17 the selected ones and 18-26 the rollover ones,
     * each group in the order of the resource keys loaded below; createTab depends on these
     * positions.
     */
    private DialogIcon[] tabImages = new DialogIcon[27];

    /**
     * Set while a line ended inside a link; drawFormattedText then treats the start of the next
     * text, up to its first space, as link.
     */
    private boolean inUrl = false;
    public EmoticonTheme(ResourceFile res) {
        // An exception from any lookup ends loading at that point, so the remaining slots stay
        // null and only the error is logged.
        try {
            for (int iter = 0; iter < emoticonImages.length; iter++) {
                emoticonImages[iter] = res.getIcon("emot" + iter);
            }

            tabImages[0] = res.getIcon("tabTopLeft");
            tabImages[1] = res.getIcon("tabTop");
            tabImages[2] = res.getIcon("tabTopRight");
            tabImages[3] = res.getIcon("tableft");
            tabImages[4] = res.getIcon("tabcenter");
            tabImages[5] = res.getIcon("tabright");
            tabImages[6] = res.getIcon("tabBottomLeft");
            tabImages[7] = res.getIcon("tabBottom");
            tabImages[8] = res.getIcon("tabBottomRight");
            tabImages[9] = res.getIcon("tabTopLeft_Selected");
            tabImages[10] = res.getIcon("tabTop_Selected");
            tabImages[11] = res.getIcon("tabTopRight_Selected");
            tabImages[12] = res.getIcon("tabLeft_Selected");
            tabImages[13] = res.getIcon("tabCenter_Selected");
            tabImages[14] = res.getIcon("tabRight_Selected");
            tabImages[15] = res.getIcon("tabBottomLeft_Selected");
            tabImages[16] = res.getIcon("tabBottom_Selected");
            tabImages[17] = res.getIcon("tabBottomRight_Selected");
            tabImages[18] = res.getIcon("tabTopLeft_Rollover");
            tabImages[19] = res.getIcon("tabTop_Rollover");
            tabImages[20] = res.getIcon("tabTopRight_Rollover");
            tabImages[21] = res.getIcon("tabLeft_RolloverDown");
            tabImages[22] = res.getIcon("tabCenter_Rollover");
            tabImages[23] = res.getIcon("tabRight_RolloverDown");
            tabImages[24] = res.getIcon("tabBottomLeft_Rollover");
            tabImages[25] = res.getIcon("tabBottom_Rollover");
            tabImages[26] = res.getIcon("tabBottomRight_Rollover");

        } catch (Exception e) {
            Log.logError("Couldn't load theme, Exception: ", e);
        }

        Log.logDebug("Editor");
    }

    /**
     * Fills the whole area with the tab's background at its transparency, then draws foreground
     * strips one tab-height tall: one covering the space beyond the tabs, and one behind each tab
     * before tabIndex except the active one.
     */
    public final void paintTabEdges(Tab tab,GraphicsContext g,Rect r,Dimension tabSize,int tabIndex,int active,Dimension selectedTabSize,int tabOffset,int selOffset) {
        int height = tab.getHeight();
        if(height<=0) return;

        int x = r.getX();
        int y = r.getY();
        int w = r.getSize().getWidth();
        int h = r.getSize().getHeight();
        int tabWidth = tabSize.getWidth();
        int selectedTabWidth = selectedTabSize.getWidth();

        g.setColor(tab.getStyle().getBgColor());
        g.fillRectWithAlpha(x,y,w,h,tab.getStyle().getBgTransparency());

        g.setColor(tab.getStyle().getFgColor());

        // The gap strip is placed from tabWidth-height-5 inside r.
        if(tabWidth<w) {
            g.fillRect(x+tabWidth-height-5,y,w-tabWidth,height);
        }
        // Strip i starts at x - tabOffset + selectedTabWidth*i + 5 and is
        // selectedTabWidth+height+4 wide; with selectedTabWidth 60, height 20 and tabOffset 0,
        // strip 2 starts at x+125 and is 84 wide.
        for(int i=0;i<tabIndex;i++) {
            if(i!=active) {
                g.fillRect(x-tabOffset+selectedTabWidth*i+5,y,selectedTabWidth+height+4,height);
            }
        }
    }
    /**
     * All three borders are built on each call from fixed tabImages slots; isRollover is only
     * consulted for a selected tab, so an unselected tab under rollover gets the normal border and
     * grey background.
     */
    public final Component createTab(Tab tab,String buttonText,DialogIcon buttonIcon,boolean isSelected,boolean isRollover,Style tableStyle,Style columnStyle,Style cellStyle,int tableMaxHeight,int tableMinHeight,Dimension columnSize,Dimension cellSize) {
        IconPanel text = new IconPanel(buttonText);
        text.setStyleName("Tab");
        text.setBold(true);
        text.setAlignment(IconPanel.CONTENT_CENTER);
        ImageBorder normalBorder = ImageBorder.create(tabImages[1],tabImages[7], tabImages[3],tabImages[5],tabImages[0],tabImages[2],tabImages[6],tabImages[8],tabImages[4]);
        ImageBorder selectedBorder = ImageBorder.create(tabImages[10],tabImages[16], tabImages[12],tabImages[14],tabImages[9],tabImages[11],tabImages[15],tabImages[17],tabImages[13]);
        ImageBorder overBorder = ImageBorder.create(tabImages[19],tabImages[25], tabImages[21],tabImages[23],tabImages[18],tabImages[20],tabImages[24],tabImages[26],tabImages[22]);

        if(isSelected) {
            if(isRollover) {
                text.getStyle().setBorder(overBorder);
                text.getStyle().setBgColor(0xffffff);
            } else {
                text.getStyle().setBorder(selectedBorder);
                text.getStyle().setBgColor(0x22a31d);
            }
        } else {
            text.getStyle().setBorder(normalBorder);
            text.getStyle().setBgColor(0x505050);
        }
        text.getStyle().setPadding(4,4,5,5);
        text.getStyle().setMargin(3,0,0,0);
        return text;
    }

    /**
     * Lines are stacked below the top padding at intervals of font height plus line spacing, and a
     * line is drawn only when its box meets the clip rectangle; widths come from
     * measureFormattedText so emoticon images count toward alignment.
     */
    public final void paintRows(GraphicsContext g, MessageLabel m) {
        applyTextStyle(g,m);
        int count = m.getLineCount();
        int sx = g.getClipX();
        int sy = g.getClipY();
        int sw = g.getClipWidth();
        int sh = g.getClipHeight();
        Font f = m.getStyle().getFont();
        int h = f.getHeight();
        int align = m.getAlignment();
        int pLeft = m.getStyle().getPadding(1);
        int pRight = m.getStyle().getPadding(3);
        for(int i=0;i<count;i++) {
            int x = m.getX() + pLeft;
            int y = m.getY() + m.getStyle().getPadding(0) + ((m.getLineSpacing()+h) * i);
            if(Rect.rectsIntersect(x,y, m.getWidth(), h, sx, sy, sw, sh)) {
                String t = m.getLine(i);
                String newText = "";
                // Masked text: one '*' per character
                if((m.getFlags() & MessageLabel.PASSWORD) != 0) {
                    for(int iter = 0 ; iter < t.length() ; iter++) {
                        newText += "*";
                    }
                } else {
                    newText = t;
                }
                // Right alignment ends the line pRight short of the right edge. For centring,
                // width 100, paddings 2 and 2 and a measured width of 40 move x from m.getX()+2 by
                // (100-2-2-40)/2 = 28.
                if(align == IconPanel.RIGHT) {
                    x = m.getX() + m.getWidth() - pRight - measureFormattedText(f, newText);
                } else {
                    if(align == IconPanel.CONTENT_CENTER) {
                        x += (m.getWidth() - pLeft - pRight - measureFormattedText(f, newText)) / 2;
                    }
                }
                drawFormattedText(g, f, newText, x, y);
            }
        }
        // Cleared after the last line so the next paint does not begin inside a link left open by
        // this one.
        inUrl = false;
    }

    /**
      * Paints the formatted text (text with emoticons and links), basic painting.
      *
      * @param g graphics context used for painting
      * @param f font used
      * @param text text to paint
      * @param x x start location
      * @param y y location
      */

    private void drawFormattedText(GraphicsContext g, Font f, String text, int x, int y) {
        boolean more = true;

        while (more) {
            // The current colour is kept so it can be restored after the link is drawn in its own
            // colour.
            int c = g.getColor();

            if(text.length()>4 || inUrl) {
                int start = text.toLowerCase().indexOf("http://");
                if(inUrl) start = 0;
                if (start >= 0) {
                    // The link ends at the first space; with no space the link runs to the end of
                    // the text and inUrl is set.
                    int end = text.indexOf(' ', start);
                    if(end<0) {
                        end = text.length();
                    }
                    String before = text.substring(0, start);
                    String link=text.substring(start,end);
                    String after = text.substring(end, text.length());

                    if (before.length() > 0) {
                        drawFormattedText(g, f, before, x, y);
                    }
                    // Set only now, so the words before the link are drawn outside it.
                    inUrl = end == text.length();

                    int width = measureFormattedText(f, before);
                    g.setColor(0x0b68af);
                    g.drawString(link,x+width,y);
                    // The link is drawn as plain text, so it advances by its plain width.
                    width+=f.stringWidth(link);
                    g.setColor(c);

                    if (after.length() > 0) {
                        x += width;
                        text = after;
                    } else {
                        more = false;
                    }
                    continue;
                }
            }

            if(text.length()>3 || inUrl) {
                int start = text.toLowerCase().indexOf("www.");
                if(inUrl) start = 0;
                if (start >= 0) {
                    int end = text.indexOf(' ', start);
                    if(end<0) {
                        end = text.length();
                    }
                    String before = text.substring(0, start);
                    String link=text.substring(start,end);
                    String after = text.substring(end, text.length());

                    if (before.length() > 0) {
                        drawFormattedText(g, f, before, x, y);
                    }
                    // Set only now, so the words before the link are drawn outside it.
                    inUrl = end == text.length();

                    int width = measureFormattedText(f, before);
                    g.setColor(0x0b68af);
                    g.drawString(link,x+width,y);
                    width+=f.stringWidth(link);
                    g.setColor(c);

                    if (after.length() > 0) {
                        x += width;
                        text = after;
                    } else {
                        more = false;
                    }
                    continue;
                }
            }

            if (text.length() >= 2) {
                boolean foundEmoticon = false;

                // Codes are tried in array order and the first one present anywhere is taken: in
                // "hi :-) there", "hi " is drawn, the image for ":-)" follows at its measured end,
                // and the loop resumes on " there". The part before is drawn recursively, so it
                // may still contain codes later in the array.
                for (int iter = 0; iter < EMOTICON_CODES.length; iter++) {
                    String emoticon = EMOTICON_CODES[iter];
                    int start = text.indexOf(emoticon);

                    if (start >= 0) {
                        foundEmoticon = true;

                        String before = text.substring(0, start);
                        String after = text.substring(start + emoticon.length(), text.length());

                        drawFormattedText(g, f, before, x, y);

                        int width = measureFormattedText(f, before);

                        g.drawImage(emoticonImages[iter], x + width, y);
                        x += width + emoticonImages[iter].getWidth();
                        text = after;

                        break;
                    }
                }

                if (foundEmoticon) {
                    continue;
                }
            }

            g.drawString(text, x, y);
            more = false;
        }
    }

    /**
      * Determines the width of formatted text (text with emoticons).
      *
      * @param f font used for measurement
      * @param text text to measure
      * @return determined width, in pixels
      */
    private int measureFormattedText(Font f, String text) {
        // Splits at the first code found in array order, as drawFormattedText does, and sums the
        // part before, the image width and the part after, each part measured recursively; "a:-)b"
        // gives stringWidth("a") + image width + stringWidth("b"). Links get no special handling,
        // matching their plain-width drawing.
        for (int iter = 0; iter < EMOTICON_CODES.length; iter++) {
            String emoticon = EMOTICON_CODES[iter];
            int start = text.indexOf(emoticon);

            if (start >= 0) {
                String before = text.substring(0, start);
                String after = text.substring(start + emoticon.length(),
                        text.length());

                int width = 0;
                width += measureFormattedText(f, before);
                width += emoticonImages[iter].getWidth();
                width += measureFormattedText(f, after);

                return width;
            }
        }

        return f.stringWidth(text);
    }
}
