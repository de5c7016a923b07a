package net.brirodor.util;

import java.awt.Color;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * Color utilities.
 * 
 */
public final class ColorTool {
    /** Color for the names "brirodor" and "bz". */
    public static final Color BRIRODOR_COLOR = new Color(0xe7, 0xde, 0xad);

    /** Single hex digit. */
    public static final String HEX_DIGIT = "[0-9a-fA-F]";

    /** With leading "#" or "0x". */
    public static final String HEX_NUMBER = "(#|0[xX])" + HEX_DIGIT + HEX_DIGIT + "?";

    /**
     * One decimal component without a leading zero, so a leading 0 is left to OCT_NUMBER; "0"
     * alone still matches here.
     */
    public static final String DEC_NUMBER = "(2[0-5][0-9])|(1[0-9][0-9])|([1-9]?[0-9])";

    /** With leading zero. */
    public static final String OCT_NUMBER = "0(([1-3][0-7][0-7])|[1-7]?[0-7])"; // first part is < 0400

    /**
     * One component in any of the notations Integer.decode accepts in parseColor: "#" or "0x" hex,
     * leading-zero octal, or decimal.
     */
    public static final String NUMBER = "(" + HEX_NUMBER + ")|(" + DEC_NUMBER + ")|(" + OCT_NUMBER + ")";

    /**
     * Three components joined by bare commas; parseColor also tolerates spaces around them, which
     * this pattern does not.
     */
    public static final String RGB = "(" + NUMBER + "),(" + NUMBER + "),(" + NUMBER + ")";

    /**
     * Lower-case names, as parseColor lower-cases its input before comparing; keep this list in
     * step with the name chain there.
     */
    public static final String NAME = "brirodor|bz|black|blue|cyan|darkgray|gray|green|lightgray|magenta|orange|pink|red|white|yellow";

    public static final String COLOR = "(" + RGB + ")|(" + NAME + ")";

    public static final String FORMAT_REGULAR_EXPRESSION_PATTERN = COLOR;


    /**
     * Static methods only; no instances.
     */
    private ColorTool() {
        // empty
    }

    /**
     * Get optional name for colors supported by {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @return optional name, null if none
     * 
     * @see #getColorName(Color, boolean)
     * @see #parseColor(String, Color)
     */
    public static String getColorName(Color pColor) {
        // Includes "brirodor" for BRIRODOR_COLOR.
        return getColorName(pColor, false);
    }
    
    /**
     * Get optional name for colors supported by {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @param pExcludeBrirodor true to exclude {@link #BRIRODOR_COLOR}
     * @return optional name, null if none
     * 
     * @see #getColorName(Color)
     * @see #parseColor(String, Color)
     */
    public static String getColorName(Color pColor, boolean pExcludeBrirodor) {
        // Color.equals compares alpha as well, so a translucent Color.BLACK gets no name. Only the
        // first match is returned, and BRIRODOR_COLOR always yields "brirodor", never "bz". The
        // mixed-case "darkGray" and "lightGray" still parse back because parseColor lower-cases
        // first.
        ArgumentTool.nonNullArgument(pColor);

        if (pColor.equals(Color.BLACK))
            return "black";
        else if (pColor.equals(Color.BLUE))
            return "blue";
        else if (pColor.equals(Color.CYAN))
            return "cyan";
        else if (pColor.equals(Color.DARK_GRAY))
            return "darkGray";
        else if (pColor.equals(Color.GRAY))
            return "gray";
        else if (pColor.equals(Color.GREEN))
            return "green";
        else if (pColor.equals(Color.LIGHT_GRAY))
            return "lightGray";
        else if (pColor.equals(Color.MAGENTA))
            return "magenta";
        else if (pColor.equals(Color.ORANGE))
            return "orange";
        else if (pColor.equals(Color.PINK))
            return "pink";
        else if (pColor.equals(Color.RED))
            return "red";
        else if (pColor.equals(Color.WHITE))
            return "white";
        else if (pColor.equals(Color.YELLOW))
            return "yellow";
        else if (! pExcludeBrirodor && pColor.equals(BRIRODOR_COLOR))
            return "brirodor";
        else
            return null;
    }

    /**
     * Get formatted color using encoding names supported by {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @return not null format
     * 
     * @see #formatColor(Color)
     * @see #formatColorUsingNames(Color, boolean)
     * @see #getColorName(Color)
     * @see #parseColor(String, Color)
     */
    public static String formatColorUsingNames(Color pColor)  {
        return formatColorUsingNames(pColor, false);
    }
    
    /**
     * Get formatted color using encoding names supported by {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @param pExcludeBrirodor true to exclude {@link #BRIRODOR_COLOR}
     * @return not null format
     * 
     * @see #formatColor(Color)
     * @see #formatColorUsingNames(Color)
     * @see #getColorName(Color, boolean)
     * @see #parseColor(String, Color)
     */
    public static String formatColorUsingNames(Color pColor, boolean pExcludeBrirodor)  {
        String name = getColorName(pColor, pExcludeBrirodor);
        // Unnamed colors fall back to the decimal triplet, which parseColor also reads.
        return name != null ? name : formatColor(pColor);
    }

    /**
     * Get formatted color as red,green,blue triplet (decimal) enabling decoding with {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @return not null format
     * 
     * @see #encodeColor(Color)
     * @see #formatColorUsingNames(Color)
     */
    public static String formatColor(Color pColor) {
        ArgumentTool.nonNullArgument(pColor);

        // Alpha is dropped. BRIRODOR_COLOR gives "231,222,173" (0xe7, 0xde, 0xad).
        return Integer.toString(pColor.getRed()) + "," +  Integer.toString(pColor.getGreen()) + "," + Integer.toString(pColor.getBlue());
    }

    /**
     * Get encoded color using encoding names supported by {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @return not null format
     * 
     * @see #encodeColor(Color)
     * @see #encodeColorUsingNames(Color, boolean)
     * @see #getColorName(Color)
     * @see #parseColor(String, Color)
     */
    public static String encodeColorUsingNames(Color pColor)  {
        return encodeColorUsingNames(pColor, false);
    }
    
    /**
     * Get encoded color using encoding names supported by {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @param pExcludeBrirodor true to exclude {@link #BRIRODOR_COLOR}
     * @return not null format
     * 
     * @see #encodeColor(Color)
     * @see #encodeColorUsingNames(Color)
     * @see #getColorName(Color, boolean)
     * @see #parseColor(String, Color)
     */
    public static String encodeColorUsingNames(Color pColor, boolean pExcludeBrirodor)  {
        String name = getColorName(pColor, pExcludeBrirodor);
        return name != null ? name : encodeColor(pColor);
    }

    /**
     * Get encoded color as hex triplet (#RRGGBB using double hex digits) enabling decoding with {@link #parseColor(String, Color)}.
     * 
     * @param pColor non-null color
     * @return not null format
     * 
     * @see #encodeColor(Color)
     * @see #encodeColorUsingNames(Color)
     */
    public static String encodeColor(Color pColor) {
        ArgumentTool.nonNullArgument(pColor);

        StringBuilder formatted = new StringBuilder();

        formatted.append("#");
        // Two lower-case hex digits per component, so new Color(255, 0, 16) gives "#ff0010". Alpha
        // is dropped.
        StringTool.toHexString(formatted, pColor.getRed(), 2, false); // boolean pUpperCase
        StringTool.toHexString(formatted, pColor.getGreen(), 2, false);
        StringTool.toHexString(formatted, pColor.getBlue(), 2, false);

        return formatted.toString();
    }

    /**
     * Parse color.
     * <p/>
     * Accepts a comma separated red,green,blue triplet, a single number as understood by {@link Color#decode(String)},
     * or a color name including the names of {@link #BRIRODOR_COLOR}.
     * 
     * @param pColorText color text, may be null or empty
     * @param pDefault color if input is null or empty or an invalid and is caught internally, non-null
     * @return color, non-null
     * 
     * @see Color#decode(String)
     */
    public static Color parseColor(String pColorText, Color pDefault) {
        Color defaultColor = pDefault;

        // For null or empty text pDefault is returned unchanged, whatever it is.
        if ( pColorText != null && pColorText.length() > 0 ) {
            // Lower-casing makes names and the "0X" prefix case-insensitive.
            String r = pColorText.toLowerCase();

            // Catch order matters. NumberFormatException extends IllegalArgumentException, so it
            // must be caught first for names to be tried. The later catch takes Color's 0..255
            // range check, e.g. "300,0,0".
            try {
                // A comma at index 0 is not taken as a triplet. Such text fails to decode and ends
                // at the default. Spaces are delimiters too, so "10, 20, 30" works. Tokens after
                // the third are ignored. Each component may use its own notation: "0x10,020,16"
                // gives 16,16,16.
                if ( r.indexOf(",") > 0 ) {
                    StringTokenizer tokenizer = new StringTokenizer(r, ", ");
                    defaultColor =
                            new Color(Integer.decode(tokenizer.nextToken()).intValue(), Integer.decode(tokenizer.nextToken()).intValue(), Integer.decode(tokenizer.nextToken()).intValue());
                }
                else { // let AWT decode it
                    // A single number such as "#ff0010" or "0xff0010". Anything else throws
                    // NumberFormatException, which is how names reach the chain below.
                    defaultColor = Color.decode(r);
                }
            } catch ( NoSuchElementException e ) {
                // too few components, keep the default
            }
            catch ( NumberFormatException e ) {
                // Only reached after a NumberFormatException. An unknown word, or a triplet with a
                // bad component like "a,b,c", keeps the default.
                if ( "black".equals(r) )
                    defaultColor = Color.black;
                else if ( "blue".equals(r) )
                    defaultColor = Color.blue;
                else if ( "cyan".equals(r) )
                    defaultColor = Color.cyan;
                else if ( "darkgray".equals(r) )
                    defaultColor = Color.darkGray;
                else if ( "gray".equals(r) )
                    defaultColor = Color.gray;
                else if ( "green".equals(r) )
                    defaultColor = Color.green;
                else if ( "lightgray".equals(r) )
                    defaultColor = Color.lightGray;
                else if ( "magenta".equals(r) )
                    defaultColor = Color.magenta;
                else if ( "orange".equals(r) )
                    defaultColor = Color.orange;
                else if ( "pink".equals(r) )
                    defaultColor = Color.pink;
                else if ( "red".equals(r) )
                    defaultColor = Color.red;
                else if ( "white".equals(r) )
                    defaultColor = Color.white;
                else if ( "yellow".equals(r) )
                    defaultColor = Color.yellow;
                else if ( "brirodor".equals(r) || "bz".equals(r) )
                    defaultColor = BRIRODOR_COLOR;
            }
            catch ( IllegalArgumentException e ) {
                // component out of range, keep the default
            }
        }

        return defaultColor;
    }


    /**
     * Interpolate between two colors, including alpha.
     * 
     * <pre>
     *  Color c1 = Color.YELLOW;
     *  Color c2 = Color.GREEN;   
     *  g.setColor(ColorTool.intermediate(c1, c2, 0.0f));
     *  g.fillRect(10, 10, 400, 100);   
     *  g.setColor(ColorTool.intermediate(c1, c2, 0.1f));
     *  g.fillRect(10, 110, 400, 100);   
     *  g.setColor(ColorTool.intermediate(c1, c2, 0.2f));
     *  g.fillRect(10, 210, 400, 100);
     * </pre>
     * 
     * @param pStart start color
     * @param pStop stop color
     * @param pWeight weight as value from [0...1] referring to start and stop colors
     * @return intermediate color
     * @throw IllegalArgumentException if weight is out of range
     */
    public static Color intermediate(Color pStart, Color pStop, float pWeight) {
        if ( pWeight < 0.0F || pWeight > 1.0F ) {
            throw new IllegalArgumentException("pnWeight must be within 0.0 and 1.0 but it is: " + pWeight);
        }

        int redStart = pStart.getRed();
        int greenStart = pStart.getGreen();
        int blueStart = pStart.getBlue();
        int alphaStart = pStart.getAlpha();

        int deltaRed = pStop.getRed() - redStart;
        int deltaGreen = pStop.getGreen() - greenStart;
        int deltaBlue = pStop.getBlue() - blueStart;
        int deltaAlpha = pStop.getAlpha() - alphaStart;

        // Casting truncates toward zero. Red 255 to 0 at weight 0.1 gives 255 + (int) -25.5 = 230.
        // A weight in [0, 1] keeps every component inside the two end values, so Color accepts it.
        return new Color(redStart + (int) ( deltaRed * pWeight ), greenStart + (int) ( deltaGreen * pWeight ), blueStart + (int) ( deltaBlue * pWeight ), alphaStart
                + (int) ( deltaAlpha * pWeight ));
    }

    /**
     * Compute the distance between two RGB colors.
     * 
     * @param pFirst first color, non-null
     * @param pSecond second color, non-null
     * @return the Euclidean distance of the red, green and blue components (0 to 255 each)
     */
    static public double calculateRGBDistance(Color pFirst, Color pSecond) {
        ArgumentTool.nonNullArgument(pFirst, "pFirst");
        ArgumentTool.nonNullArgument(pSecond, "pSecond");

        double deltaRed = Math.abs(pFirst.getRed() - pSecond.getRed());
        double deltaGreen = Math.abs(pFirst.getGreen() - pSecond.getGreen());
        double deltaBlue = Math.abs(pFirst.getBlue() - pSecond.getBlue());

        // Alpha is ignored. The range is 0 to about 441.67, black against white being sqrt(3 * 255
        // * 255).
        return Math.sqrt(deltaRed * deltaRed + deltaGreen * deltaGreen + deltaBlue * deltaBlue);
    }
}
