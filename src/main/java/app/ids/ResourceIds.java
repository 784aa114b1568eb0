package app.ids;

/**
 * Resource ID's.
 */
public final class ResourceIds {

    /* First ID. */
    public static final int firstId = 0x7f05002a;
    /* Second ID. */
    public static final int secondId = 0x7f05002f;
    /* Third ID. */
    public static final int thirdId = 0x7f050034;

}
