package com.shockwave.pdfium;

public final class R {
  private R() {}

  public static final class attr {
    private attr() {}

    public static final int font = 0x7f040198;
    public static final int fontProviderAuthority = 0x7f04019a;
    public static final int fontProviderCerts = 0x7f04019b;
    public static final int fontProviderFetchStrategy = 0x7f04019c;
    public static final int fontProviderFetchTimeout = 0x7f04019d;
    public static final int fontProviderPackage = 0x7f04019e;
    public static final int fontProviderQuery = 0x7f04019f;
    public static final int fontStyle = 0x7f0401a1;
    public static final int fontWeight = 0x7f0401a3;
  }

  public static final class bool {
    private bool() {}

    public static final int abc_action_bar_embed_tabs = 0x7f050000;
  }

  public static final class color {
    private color() {}

    public static final int notification_action_color_filter = 0x7f06012a;
    public static final int notification_icon_bg_color = 0x7f06012b;
    public static final int ripple_material_light = 0x7f06014c;
    public static final int secondary_text_default_material_light = 0x7f06014f;
    public static final int secondary_text_default_material_dark = 0x7f06014e;
    public static final int primary_text_default_material_dark = 0x7f060143;
    public static final int notification_material_background_media_default_color = 0x7f06012c;
  }

  public static final class dimen {
    private dimen() {}

    public static final int notification_action_icon_size = 0x7f070233;
    public static final int notification_action_text_size = 0x7f070234;
    public static final int notification_big_circle_margin = 0x7f070235;
    public static final int notification_content_margin_start = 0x7f070236;
    public static final int notification_large_icon_height = 0x7f070237;
    public static final int notification_large_icon_width = 0x7f070238;
    public static final int notification_main_column_padding_top = 0x7f070239;
    public static final int notification_media_narrow_margin = 0x7f07023a;
    public static final int notification_right_icon_size = 0x7f07023b;
    public static final int notification_right_side_padding_top = 0x7f07023c;
    public static final int notification_small_icon_background_padding = 0x7f07023d;
    public static final int notification_small_icon_size_as_large = 0x7f07023e;
    public static final int notification_subtext_size = 0x7f07023f;
    public static final int notification_top_pad = 0x7f070240;
    public static final int notification_top_pad_large_text = 0x7f070241;
    public static final int compat_button_inset_horizontal_material = 0x7f0700b3;
    public static final int compat_button_inset_vertical_material = 0x7f0700b4;
    public static final int compat_button_padding_horizontal_material = 0x7f0700b5;
    public static final int compat_button_padding_vertical_material = 0x7f0700b6;
    public static final int compat_control_corner_material = 0x7f0700b7;
  }

  public static final class drawable {
    private drawable() {}

    public static final int notification_action_background = 0x7f08017f;
    public static final int notification_bg = 0x7f080180;
    public static final int notification_bg_low = 0x7f080181;
    public static final int notification_bg_low_normal = 0x7f080182;
    public static final int notification_bg_low_pressed = 0x7f080183;
    public static final int notification_bg_normal = 0x7f080184;
    public static final int notification_bg_normal_pressed = 0x7f080185;
    public static final int notification_icon_background = 0x7f080186;
    public static final int notification_template_icon_bg = 0x7f080187;
    public static final int notification_template_icon_low_bg = 0x7f080188;
    public static final int notification_tile_bg = 0x7f080189;
    public static final int notify_panel_notification_icon_bg = 0x7f08018a;
  }

  public static final class id {
    private id() {}

    public static final int action0 = 0x7f090035;
    public static final int action_container = 0x7f090040;
    public static final int action_divider = 0x7f090042;
    public static final int action_image = 0x7f090043;
    public static final int action_text = 0x7f09004a;
    public static final int actions = 0x7f09004b;
    public static final int async = 0x7f09009b;
    public static final int blocking = 0x7f0900b1;
    public static final int cancel_action = 0x7f0900e5;
    public static final int chronometer = 0x7f090107;
    public static final int end_padder = 0x7f090180;
    public static final int forever = 0x7f0901a9;
    public static final int icon = 0x7f0901ee;
    public static final int icon_group = 0x7f0901ef;
    public static final int info = 0x7f0901ff;
    public static final int italic = 0x7f090205;
    public static final int line1 = 0x7f090236;
    public static final int line3 = 0x7f090237;
    public static final int media_actions = 0x7f09028a;
    public static final int normal = 0x7f0902ca;
    public static final int notification_background = 0x7f0902cc;
    public static final int notification_main_column = 0x7f0902cd;
    public static final int notification_main_column_container = 0x7f0902ce;
    public static final int right_icon = 0x7f090324;
    public static final int right_side = 0x7f090325;
    public static final int status_bar_latest_event_content = 0x7f0903c0;
    public static final int text = 0x7f0903ea;
    public static final int text2 = 0x7f0903ec;
    public static final int time = 0x7f090400;
    public static final int title = 0x7f090405;
  }

  public static final class integer {
    private integer() {}

    public static final int cancel_button_image_alpha = 0x7f0a0006;
    public static final int status_bar_notification_info_maxnum = 0x7f0a002b;
  }

  public static final class layout {
    private layout() {}

    public static final int notification_action = 0x7f0c00e1;
    public static final int notification_action_tombstone = 0x7f0c00e2;
    public static final int notification_media_action = 0x7f0c00e3;
    public static final int notification_media_cancel_action = 0x7f0c00e4;
    public static final int notification_template_big_media = 0x7f0c00e5;
    public static final int notification_template_big_media_custom = 0x7f0c00e6;
    public static final int notification_template_big_media_narrow = 0x7f0c00e7;
    public static final int notification_template_big_media_narrow_custom = 0x7f0c00e8;
    public static final int notification_template_custom_big = 0x7f0c00e9;
    public static final int notification_template_icon_group = 0x7f0c00ea;
    public static final int notification_template_lines_media = 0x7f0c00eb;
    public static final int notification_template_media = 0x7f0c00ec;
    public static final int notification_template_media_custom = 0x7f0c00ed;
    public static final int notification_template_part_chronometer = 0x7f0c00ee;
    public static final int notification_template_part_time = 0x7f0c00ef;
  }

  public static final class string {
    private string() {}

    public static final int status_bar_notification_info_overflow = 0x7f11022c;
  }

  public static final class style {
    private style() {}

    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f120191;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f12018a;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f12018d;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f12018e;
    public static final int TextAppearance_Compat_Notification = 0x7f120188;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f120189;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f120190;
    public static final int Widget_Compat_NotificationActionContainer = 0x7f12027f;

    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f12018b;
    public static final int Widget_Compat_NotificationActionText = 0x7f120280;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f12018f;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f12018c;
  }

  public static final class styleable {
    private styleable() {}

    public static final int[] FontFamily =
        new int[] {
          0x7f04019a, 0x7f04019b, 0x7f04019c, 0x7f04019d, 0x7f04019e, 0x7f04019f, 0x7f0401a0
        };

    public static final int FontFamilyFont_fontStyle = 0x00000006;
    public static final int FontFamilyFont_android_fontStyle = 0x00000002;
    public static final int FontFamilyFont_fontWeight = 0x00000008;
    public static final int FontFamilyFont_android_fontVariationSettings = 0x00000004;
    public static final int FontFamilyFont_fontVariationSettings = 0x00000007;
    public static final int FontFamilyFont_font = 0x00000005;
    public static final int FontFamilyFont_android_font = 0x00000000;

    public static final int FontFamilyFont_android_fontWeight = 0x00000001;

    public static final int FontFamilyFont_android_ttcIndex = 0x00000003;

    public static final int FontFamilyFont_ttcIndex = 0x00000009;

    public static final int FontFamily_fontProviderFetchTimeout = 0x00000003;
    public static final int FontFamily_fontProviderQuery = 0x00000005;
    public static final int FontFamily_fontProviderPackage = 0x00000004;
    public static final int FontFamily_fontProviderSystemFontFamily = 0x00000006;
    public static final int FontFamily_fontProviderCerts = 0x00000001;
    public static final int FontFamily_fontProviderFetchStrategy = 0x00000002;

    public static final int FontFamily_fontProviderAuthority = 0x00000000;

    public static final int[] FontFamilyFont =
        new int[] {
          0x01010532,
          0x01010533,
          0x0101053f,
          0x0101056f,
          0x01010570,
          0x7f040198,
          0x7f0401a1,
          0x7f0401a2,
          0x7f0401a3,
          0x7f0403fa
        };
  }
}
