package lib.core.base.util;

/**
 * Region picker state.
 */
public class AddressLoader {
    /**
     * True while a region picker is being built.
     */
    public static boolean isLoading;
}
