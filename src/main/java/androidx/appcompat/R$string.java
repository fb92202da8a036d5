/*
 * Maps string resource names to int identifiers, one public static final constant per string, for
 * use wherever a string resource id is expected. Literal initializers make each field a
 * compile-time constant, so classes that read one embed the number and must be recompiled to see a
 * new value. The values run from 2131689472 to 2131689549, with none repeated and none overlapping
 * the layout identifiers. The private constructor leaves the fields as the only way in.
 */
package androidx.appcompat;

public final class R$string {
    public static final int abc_action_bar_home_description = 2131689472;
    public static final int abc_action_menu_overflow_description = 2131689474;
    public static final int abc_action_mode_done = 2131689475;
    public static final int abc_capital_off = 2131689478;
    public static final int abc_capital_on = 2131689479;
    /**
     * The twelve font family entries take consecutive values in the order listed, from body_1 at
     * 2131689480 through title at 2131689491.
     */
    public static final int abc_font_family_body_1_material = 2131689480;
    public static final int abc_font_family_body_2_material = 2131689481;
    public static final int abc_font_family_button_material = 2131689482;
    public static final int abc_font_family_caption_material = 2131689483;
    public static final int abc_font_family_display_1_material = 2131689484;
    public static final int abc_font_family_display_2_material = 2131689485;
    public static final int abc_font_family_display_3_material = 2131689486;
    public static final int abc_font_family_display_4_material = 2131689487;
    public static final int abc_font_family_headline_material = 2131689488;
    public static final int abc_font_family_menu_material = 2131689489;
    public static final int abc_font_family_subhead_material = 2131689490;
    public static final int abc_font_family_title_material = 2131689491;
    public static final int abc_search_hint = 2131689502;
    public static final int abc_searchview_description_clear = 2131689503;
    public static final int abc_searchview_description_query = 2131689504;
    public static final int abc_searchview_description_submit = 2131689506;
    public static final int abc_searchview_description_voice = 2131689507;
    public static final int abc_toolbar_collapse_description = 2131689510;
    public static final int search_menu_title = 2131689545;
    public static final int status_bar_notification_info_overflow = 2131689549;
    /**
     * From here the values fill gaps left above. This one, 2131689473, sits between
     * abc_action_bar_home_description at 2131689472 and abc_action_menu_overflow_description at
     * 2131689474, so value order does not hold across the whole class.
     */
    public static final int abc_action_bar_up_description = 2131689473;
    public static final int abc_activity_chooser_view_see_all = 2131689476;
    public static final int abc_activitychooserview_choose_application = 2131689477;
    /**
     * The shortcut label entries, alt through prepend, run 2131689492 to 2131689501 without a gap.
     * They fill the space between the font family block and abc_search_hint at 2131689502.
     */
    public static final int abc_menu_alt_shortcut_label = 2131689492;
    public static final int abc_menu_ctrl_shortcut_label = 2131689493;
    public static final int abc_menu_delete_shortcut_label = 2131689494;
    public static final int abc_menu_enter_shortcut_label = 2131689495;
    public static final int abc_menu_function_shortcut_label = 2131689496;
    public static final int abc_menu_meta_shortcut_label = 2131689497;
    public static final int abc_menu_shift_shortcut_label = 2131689498;
    public static final int abc_menu_space_shortcut_label = 2131689499;
    public static final int abc_menu_sym_shortcut_label = 2131689500;
    public static final int abc_prepend_shortcut_label = 2131689501;
    public static final int abc_searchview_description_search = 2131689505;
    public static final int abc_shareactionprovider_share_with = 2131689508;
    public static final int abc_shareactionprovider_share_with_application = 2131689509;

    /**
     * As the only constructor and private, it keeps code outside this class from creating
     * instances.
     */
    private R$string() {
    }
}
