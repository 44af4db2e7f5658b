/*
 * Holds three fixed integer identifier constants as compile-time public static final fields.
 */
package androidx.fragment;

public final class R$id {

    public static final int fragment_container_view_tag = 2131230911;

    public static final int special_effects_controller_view_tag = 2131231202;

    public static final int visible_removing_fragment_view_tag = 2131231323;

    /**
     * Private and empty, so no instance of this class can be created.
     */
    private R$id() {
    }
}
