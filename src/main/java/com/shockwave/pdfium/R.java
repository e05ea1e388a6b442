package com.shockwave.pdfium;

public final class R {
  private R() {
  }

  public static final class attr {
    private attr() {
    }

    public static final int font = 0x7f040194;

    public static final int fontProviderAuthority = 0x7f040196;

    public static final int fontProviderCerts = 0x7f040197;

    public static final int fontProviderFetchStrategy = 0x7f040198;

    public static final int fontProviderFetchTimeout = 0x7f040199;

    public static final int fontProviderPackage = 0x7f04019a;

    public static final int fontProviderQuery = 0x7f04019b;

    public static final int fontStyle = 0x7f04019c;

    public static final int fontWeight = 0x7f04019e;
  }

  public static final class bool {
    private bool() {
    }

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  public static final class color {
    private color() {
    }

    public static final int notification_action_color_filter = 0x7f060220;

    public static final int notification_icon_bg_color = 0x7f060221;

    public static final int notification_material_background_media_default_color = 0x7f060222;

    public static final int primary_text_default_material_dark = 0x7f06022c;

    public static final int ripple_material_light = 0x7f060233;

    public static final int secondary_text_default_material_dark = 0x7f060235;

    public static final int secondary_text_default_material_light = 0x7f060236;
  }

  public static final class dimen {
    private dimen() {
    }

    public static final int compat_button_inset_horizontal_material = 0x7f07006a;

    public static final int compat_button_inset_vertical_material = 0x7f07006b;

    public static final int compat_button_padding_horizontal_material = 0x7f07006c;

    public static final int compat_button_padding_vertical_material = 0x7f07006d;

    public static final int compat_control_corner_material = 0x7f07006e;

    public static final int notification_action_icon_size = 0x7f070191;

    public static final int notification_action_text_size = 0x7f070192;

    public static final int notification_big_circle_margin = 0x7f070193;

    public static final int notification_content_margin_start = 0x7f070194;

    public static final int notification_large_icon_height = 0x7f070195;

    public static final int notification_large_icon_width = 0x7f070196;

    public static final int notification_main_column_padding_top = 0x7f070197;

    public static final int notification_media_narrow_margin = 0x7f070198;

    public static final int notification_right_icon_size = 0x7f070199;

    public static final int notification_right_side_padding_top = 0x7f07019a;

    public static final int notification_small_icon_background_padding = 0x7f07019b;

    public static final int notification_small_icon_size_as_large = 0x7f07019c;

    public static final int notification_subtext_size = 0x7f07019d;

    public static final int notification_top_pad = 0x7f07019e;

    public static final int notification_top_pad_large_text = 0x7f07019f;
  }

  public static final class drawable {
    private drawable() {
    }

    public static final int notification_action_background = 0x7f080118;

    public static final int notification_bg = 0x7f080119;

    public static final int notification_bg_low = 0x7f08011a;

    public static final int notification_bg_low_normal = 0x7f08011b;

    public static final int notification_bg_low_pressed = 0x7f08011c;

    public static final int notification_bg_normal = 0x7f08011d;

    public static final int notification_bg_normal_pressed = 0x7f08011e;

    public static final int notification_icon_background = 0x7f080120;

    public static final int notification_template_icon_bg = 0x7f080121;

    public static final int notification_template_icon_low_bg = 0x7f080122;

    public static final int notification_tile_bg = 0x7f080123;

    public static final int notify_panel_notification_icon_bg = 0x7f080124;
  }

  public static final class id {
    private id() {
    }

    public static final int action0 = 0x7f09003b;

    public static final int action_container = 0x7f090043;

    public static final int action_divider = 0x7f090045;

    public static final int action_image = 0x7f090046;

    public static final int action_text = 0x7f09004c;

    public static final int actions = 0x7f09004d;

    public static final int async = 0x7f09006a;

    public static final int blocking = 0x7f090071;

    public static final int cancel_action = 0x7f090089;

    public static final int chronometer = 0x7f09009f;

    public static final int end_padder = 0x7f090102;

    public static final int forever = 0x7f09012b;

    public static final int icon = 0x7f090162;

    public static final int icon_group = 0x7f090164;

    public static final int info = 0x7f090179;

    public static final int italic = 0x7f09017f;

    public static final int line1 = 0x7f09018a;

    public static final int line3 = 0x7f09018b;

    public static final int media_actions = 0x7f0901ee;

    public static final int normal = 0x7f09020a;

    public static final int notification_background = 0x7f09020b;

    public static final int notification_main_column = 0x7f09020c;

    public static final int notification_main_column_container = 0x7f09020d;

    public static final int right_icon = 0x7f09024f;

    public static final int right_side = 0x7f090250;

    public static final int status_bar_latest_event_content = 0x7f090299;

    public static final int text = 0x7f0902ae;

    public static final int text2 = 0x7f0902af;

    public static final int time = 0x7f0902d2;

    public static final int title = 0x7f0902d4;
  }

  public static final class integer {
    private integer() {
    }

    public static final int cancel_button_image_alpha = 0x7f0a0004;

    public static final int status_bar_notification_info_maxnum = 0x7f0a0011;
  }

  public static final class layout {
    private layout() {
    }

    public static final int notification_action = 0x7f0c00bc;

    public static final int notification_action_tombstone = 0x7f0c00bd;

    public static final int notification_media_action = 0x7f0c00be;

    public static final int notification_media_cancel_action = 0x7f0c00bf;

    public static final int notification_template_big_media = 0x7f0c00c0;

    public static final int notification_template_big_media_custom = 0x7f0c00c1;

    public static final int notification_template_big_media_narrow = 0x7f0c00c2;

    public static final int notification_template_big_media_narrow_custom = 0x7f0c00c3;

    public static final int notification_template_custom_big = 0x7f0c00c4;

    public static final int notification_template_icon_group = 0x7f0c00c5;

    public static final int notification_template_lines_media = 0x7f0c00c6;

    public static final int notification_template_media = 0x7f0c00c7;

    public static final int notification_template_media_custom = 0x7f0c00c8;

    public static final int notification_template_part_chronometer = 0x7f0c00c9;

    public static final int notification_template_part_time = 0x7f0c00ca;
  }

  public static final class string {
    private string() {
    }

    public static final int status_bar_notification_info_overflow = 0x7f100183;
  }

  public static final class style {
    private style() {
    }

    public static final int TextAppearance_Compat_Notification = 0x7f1101c7;

    public static final int TextAppearance_Compat_Notification_Info = 0x7f1101c8;

    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f1101c9;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f1101ca;

    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1101cb;

    public static final int TextAppearance_Compat_Notification_Media = 0x7f1101cc;

    public static final int TextAppearance_Compat_Notification_Time = 0x7f1101cd;

    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1101ce;

    public static final int TextAppearance_Compat_Notification_Title = 0x7f1101cf;

    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1101d0;

    public static final int Widget_Compat_NotificationActionContainer = 0x7f11029a;

    public static final int Widget_Compat_NotificationActionText = 0x7f11029b;
  }

  public static final class styleable {
    private styleable() {
    }

    public static final int[] FontFamily = { 0x7f040196, 0x7f040197, 0x7f040198, 0x7f040199,
        0x7f04019a, 0x7f04019b };

    public static final int FontFamily_fontProviderAuthority = 0;

    public static final int FontFamily_fontProviderCerts = 1;

    public static final int FontFamily_fontProviderFetchStrategy = 2;

    public static final int FontFamily_fontProviderFetchTimeout = 3;

    public static final int FontFamily_fontProviderPackage = 4;

    public static final int FontFamily_fontProviderQuery = 5;

    public static final int[] FontFamilyFont = { 0x1010532, 0x1010533, 0x101053f, 0x101056f,
        0x1010570, 0x7f040194, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f040358 };

    public static final int FontFamilyFont_android_font = 0;

    public static final int FontFamilyFont_android_fontStyle = 2;

    public static final int FontFamilyFont_android_fontVariationSettings = 4;

    public static final int FontFamilyFont_android_fontWeight = 1;

    public static final int FontFamilyFont_android_ttcIndex = 3;

    public static final int FontFamilyFont_font = 5;

    public static final int FontFamilyFont_fontStyle = 6;

    public static final int FontFamilyFont_fontVariationSettings = 7;

    public static final int FontFamilyFont_fontWeight = 8;

    public static final int FontFamilyFont_ttcIndex = 9;
  }
}
