package app.ids;

/**
 * Styleable ID's.
 */

public final class StyleableIds {
    /**
     * The attribute ids of the styleable.
     */
    public static final int[] styleableExpandablePanelAttrs = { 0x7f030046,
            0x7f03006c, 0x7f030117 };

    /**
     * Offset of the content attribute in the
     * {@link #styleableExpandablePanelAttrs} array.
     */
    public static final int styleableExpandablePanelContent = 0x00000001;
    /**
     * Offset of the handle attribute in the
     * {@link #styleableExpandablePanelAttrs} array.
     */
    public static final int styleableExpandablePanelHandle = 0x00000000;
}
