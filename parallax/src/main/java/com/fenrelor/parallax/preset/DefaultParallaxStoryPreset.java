/*
 * Builds fixed content for a two-language parallax story page and a separate set of theme options.
 * defaultConfig chooses the English or Vietnamese builder from a language string. Each builder
 * fills brand, contact, dialog and SEO text, then adds five scenes and six menu items through
 * shared helpers. Because of this, both languages get the same scene ids, order, image paths and
 * layout values, and differ only in wording and prices. The class keeps no state, and every call
 * builds new model objects.
 */
package com.fenrelor.parallax.preset;

import com.fenrelor.parallax.model.ParallaxMenuItemModel;
import com.fenrelor.parallax.model.ParallaxSceneModel;
import com.fenrelor.parallax.model.ParallaxStoryConfigModel;
import com.fenrelor.parallax.model.ParallaxThemeOptionsModel;

import java.util.Arrays;
import java.util.List;

import static com.fenrelor.parallax.constant.ParallaxStoryConstants.DEFAULT_SCROLL_HEIGHT_VH;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.INK_DARK;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.INK_LIGHT;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.LANG_EN;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.POCKET_COVER_CENTER;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.POCKET_FINALE_LEFT;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.POCKET_TOP_CENTER;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.POCKET_TOP_LEFT;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.POCKET_TOP_RIGHT;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.SCENE_KIND_CHAPTER;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.SCENE_KIND_COVER;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.SCENE_KIND_FINALE;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.TRANSITION_DOORS;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.TRANSITION_HORIZONTAL_BT;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.TRANSITION_NONE;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.TRANSITION_VERTICAL_LR;
import static com.fenrelor.parallax.constant.ParallaxStoryConstants.TRANSITION_VERTICAL_RL;

/**
 * Default preset data for the Hiên Trà parallax template (VI/EN).
 */
public final class DefaultParallaxStoryPreset {

    /**
     * The private constructor keeps this a static-only holder that cannot be instantiated.
     */
    private DefaultParallaxStoryPreset() {
    }

    /** Pick a default config by page language (`lang` param). */
    public static ParallaxStoryConfigModel defaultConfig(String lang) {
        // English is chosen for any value whose lowercase form starts with "en", so "en", "EN-us"
        // and "english" all match. Null, empty, "vi", "fr" and every other value fall back to
        // Vietnamese. toLowerCase() without an argument uses the default locale.
        if (lang != null && lang.toLowerCase().startsWith(LANG_EN)) {
            return buildEnConfig();
        }
        return buildViConfig();
    }

    /**
     * The options are the same for every language because no lang is taken. Pointer parallax is on
     * and the scroll height is 560. The subject prefix keeps its Vietnamese diacritics even on
     * English pages.
     */
    public static ParallaxThemeOptionsModel defaultOptions() {
        return ParallaxThemeOptionsModel.builder()
                .pointerParallaxEnabled(true)
                .scrollHeightVh(DEFAULT_SCROLL_HEIGHT_VH)
                .contactSubjectPrefix("[HIÊN TRÀ]")
                .mailtoFallback("hello@teahouse.example")
                .build();
    }

    /**
     * This sets the same fields as buildEnConfig, one for one. A field added to only one of the
     * two builders stays at the builder's default in the other language.
     */
    private static ParallaxStoryConfigModel buildViConfig() {
        return ParallaxStoryConfigModel.builder()
                .brandName("HIÊN TRÀ")
                .coverTitle("HIÊN TRÀ")
                .brandTagline("Trà cổ thụ & Cà phê rang mẻ nhỏ Đà Lạt")
                .contactEmail("hello@teahouse.example")
                .contactPhone("0263 555 0100")
                .address("12 Đường Sương Mai, Phường 1, Đà Lạt")
                .openingHours("Mở cửa hàng ngày: 07:00 - 21:30")
                .headerPrimaryCtaLabel("Đặt bàn")
                .headerSecondaryCtaLabel("Thực đơn")
                .bookingDialogTitle("Đặt bàn tại Hiên Trà")
                .bookingDialogSubtitle("Chọn khung giờ bạn ghé qua để chúng tôi chuẩn bị ấm trà nóng hoặc góc pha thủ công.")
                .menuDialogTitle("Thực đơn theo mùa")
                .menuDialogSubtitle("Thu hái từ những gốc trà trên 200 năm tuổi và rang mộc từng mẻ nhỏ mỗi tuần.")
                .seoTitle("HIÊN TRÀ - Trà cổ thụ & Cà phê thủ công trên đồi thông Đà Lạt")
                .seoDescription("Thưởng thức trà Shan Tuyết cổ thụ và cà phê Cầu Đất pha tay tại hiên gỗ nhìn ra thung lũng thông Đà Lạt.")
                .ogImageUrl("/assets/og-cover.jpg")
                .scenes(buildViScenes())
                .menuItems(buildViMenu())
                .build();
    }

    /**
     * The phone uses the international +84 form, while the Vietnamese config uses the domestic
     * form. The OG image path is the same in both languages.
     */
    private static ParallaxStoryConfigModel buildEnConfig() {
        return ParallaxStoryConfigModel.builder()
                .brandName("HIEN TRA")
                .coverTitle("HIEN TRA")
                .brandTagline("Highland Heritage Tea & Small-Batch Roastery")
                .contactEmail("hello@teahouse.example")
                .contactPhone("+84 263 555 0100")
                .address("12 Suong Mai Street, Ward 1, Da Lat")
                .openingHours("Open daily: 07:00 - 21:30")
                .headerPrimaryCtaLabel("Reserve Table")
                .headerSecondaryCtaLabel("Tasting Menu")
                .bookingDialogTitle("Reserve Your Table")
                .bookingDialogSubtitle("Share your preferred time and tasting interest so we can warm the kettle before you arrive.")
                .menuDialogTitle("Seasonal Tasting Menu")
                .menuDialogSubtitle("Single-origin mountain leaves and small-batch Arabica roasted fresh each week.")
                .seoTitle("HIEN TRA - Highland Heritage Tea & Hand-Brewed Coffee House")
                .seoDescription("Experience wild-harvested Shan Tuyet tea and hand-poured Cau Dat coffee on a pine-ridge terrace in Da Lat.")
                .ogImageUrl("/assets/og-cover.jpg")
                .scenes(buildEnScenes())
                .menuItems(buildEnMenu())
                .build();
    }

    /**
     * Scene indexes run 1 to 5 and drive every image path in buildScene, so list position and
     * index must agree. Only the finale passes CTA labels and the actions "booking" and "menu";
     * the other scenes pass null for all four. Arrays.asList returns a fixed-size list, so adding
     * or removing a scene later throws UnsupportedOperationException.
     */
    private static List<ParallaxSceneModel> buildViScenes() {
        return Arrays.asList(
                buildScene("cover", SCENE_KIND_COVER, "HIÊN TRÀ",
                        "Trà cổ thụ & Cà phê thủ công trên đồi thông Đà Lạt", 1,
                        TRANSITION_DOORS, POCKET_COVER_CENTER, INK_DARK, null, null, null, null),
                buildScene("tea-room", SCENE_KIND_CHAPTER, "Búp trà cổ thụ ủ sương sớm",
                        "Lá Shan Tuyết hái tay ở độ cao 1.600 mét, sao chảo gang và ủ trong nước suối đun ấm giữ trọn hậu ngọt tự nhiên.",
                        2, TRANSITION_VERTICAL_RL, POCKET_TOP_LEFT, INK_DARK, null, null, null, null),
                buildScene("roastery", SCENE_KIND_CHAPTER, "Từng mẻ Arabica rang vừa chín tới",
                        "Hạt chín đỏ vùng Cầu Đất được rang chậm bằng trống đồng mỗi sáng thứ Ba, đánh thức hương cacao rang và vỏ cam khô.",
                        3, TRANSITION_HORIZONTAL_BT, POCKET_TOP_RIGHT, INK_LIGHT, null, null, null, null),
                buildScene("brew-bar", SCENE_KIND_CHAPTER, "Chiết xuất chậm giữ trọn hương đất",
                        "Nước sôi ở 92 độ C rót theo vòng tròn đều đặn qua phễu gốm thủ công, dùng kèm bánh bông lan mè đen nướng mới.",
                        4, TRANSITION_VERTICAL_LR, POCKET_TOP_CENTER, INK_DARK, null, null, null, null),
                buildScene("finale", SCENE_KIND_FINALE, "Ghé hiên gỗ đón hoàng hôn cao nguyên",
                        "Chúng tôi giữ sẵn một góc nhìn xuống thung lũng thông và ánh đèn lồng ấm mỗi chiều lộng gió.",
                        5, TRANSITION_NONE, POCKET_FINALE_LEFT, INK_LIGHT, "Đặt bàn thưởng trà", "booking", "Xem thực đơn", "menu")
        );
    }

    /**
     * The ids, kinds, indexes, transition types, copy pockets and ink themes must stay equal to
     * buildViScenes so both languages lay out the same way. Only the headline, body and CTA labels
     * are translated.
     */
    private static List<ParallaxSceneModel> buildEnScenes() {
        return Arrays.asList(
                buildScene("cover", SCENE_KIND_COVER, "HIEN TRA",
                        "Highland Heritage Tea & Hand-Brewed Coffee in Da Lat", 1,
                        TRANSITION_DOORS, POCKET_COVER_CENTER, INK_DARK, null, null, null, null),
                buildScene("tea-room", SCENE_KIND_CHAPTER, "Ancient leaves harvested above morning clouds",
                        "Wild Shan Tuyet buds picked at 1,600 meters are pan-fired in cast iron and steeped in spring water for a sweet finish.",
                        2, TRANSITION_VERTICAL_RL, POCKET_TOP_LEFT, INK_DARK, null, null, null, null),
                buildScene("roastery", SCENE_KIND_CHAPTER, "Small copper-drum roasts every Tuesday",
                        "Ripe red cherries from Cau Dat farms are roasted slowly in small batches to bring forward cacao and dried citrus peel.",
                        3, TRANSITION_HORIZONTAL_BT, POCKET_TOP_RIGHT, INK_LIGHT, null, null, null, null),
                buildScene("brew-bar", SCENE_KIND_CHAPTER, "Poured slowly through warm ceramic drippers",
                        "Water at 92 degrees Celsius extracts clean floral clarity over handmade stoneware, served alongside warm sesame cake.",
                        4, TRANSITION_VERTICAL_LR, POCKET_TOP_CENTER, INK_DARK, null, null, null, null),
                buildScene("finale", SCENE_KIND_FINALE, "Share a warm cup at dusk",
                        "Reserve a cedar terrace table overlooking the misty valley before the evening lanterns come alive.",
                        5, TRANSITION_NONE, POCKET_FINALE_LEFT, INK_LIGHT, "Reserve a Table", "booking", "View Tasting Menu", "menu")
        );
    }

    /**
     * The index alone picks the asset files. For index 3 this gives
     * /assets/layers/s3-scene-3840.webp, s3-mid-3840.webp, s3-near-3840.webp and the wipe
     * t3-beam-3840.webp. Every scene is built with enabled set to true. The index is not checked:
     * index 6 would still produce s6 paths and a null wipe.
     */
    private static ParallaxSceneModel buildScene(String id, String kind, String headline, String body,
                                                   int index, String transitionType, String copyPocket,
                                                   String inkTheme, String primaryCtaLabel,
                                                   String primaryCtaAction, String secondaryCtaLabel,
                                                   String secondaryCtaAction) {
        // Only the cover (index 1) gets a second wipe image, so it has the left-door file in
        // wipeImage and the right-door file in wipeImageAlt. For every other index, wipeImageAlt
        // is null.
        String wipeImage = resolveWipeImage(index);
        String wipeAlt = index == 1 ? "/assets/layers/t1-door-right-3840.webp" : null;

        return ParallaxSceneModel.builder()
                .id(id)
                .kind(kind)
                .enabled(true)
                .headline(headline)
                .body(body)
                .sceneImage("/assets/layers/s" + index + "-scene-3840.webp")
                .midImage("/assets/layers/s" + index + "-mid-3840.webp")
                .nearImage("/assets/layers/s" + index + "-near-3840.webp")
                .wipeImage(wipeImage)
                .wipeImageAlt(wipeAlt)
                .transitionType(transitionType)
                .copyPocket(copyPocket)
                .inkTheme(inkTheme)
                .primaryCtaLabel(primaryCtaLabel)
                .primaryCtaAction(primaryCtaAction)
                .secondaryCtaLabel(secondaryCtaLabel)
                .secondaryCtaAction(secondaryCtaAction)
                .build();
    }

    /**
     * Indexes 1 to 4 each map to their own transition asset. Any other index returns null,
     * including the finale's 5, so the last scene has no wipe layer, and its transition type is
     * "none".
     */
    private static String resolveWipeImage(int index) {
        if (index == 1) {
            return "/assets/layers/t1-door-left-3840.webp";
        }
        if (index == 2) {
            return "/assets/layers/t2-pillar-3840.webp";
        }
        if (index == 3) {
            return "/assets/layers/t3-beam-3840.webp";
        }
        if (index == 4) {
            return "/assets/layers/t4-louver-3840.webp";
        }
        return null;
    }

    /**
     * Six items come in three categories of two, and each category name is repeated as a literal
     * on every item. Prices are display strings in Vietnamese format with a dot as the thousands
     * separator, such as "95.000đ". They are not numbers, and nothing converts them to the English
     * prices.
     */
    private static List<ParallaxMenuItemModel> buildViMenu() {
        return Arrays.asList(
                menuItem("Trà Cổ Thụ", "Bạch Trà Shan Tuyết Hà Giang", "Hương mật rừng và lá thông non, ấm gốm 350ml", "95.000đ"),
                menuItem("Trà Cổ Thụ", "Hồng Trà Ô Long Cầu Đất", "Vị chát dịu, hậu ngọt sâu hương quả mọng chín", "85.000đ"),
                menuItem("Cà Phê Thủ Công", "Cầu Đất Bourbon Pha V60", "Chua thanh vị cam chín, cân bằng vị sô-cô-la đen", "78.000đ"),
                menuItem("Cà Phê Thủ Công", "Cold Brew Mận Rừng Ủ 18 Giờ", "Ngâm lạnh chậm cùng si-rô mận tím cao nguyên", "82.000đ"),
                menuItem("Bánh Dùng Kèm", "Bông Lan Mè Đen Nướng Ấm", "Ít ngọt, thơm bơ lạt và mè đen rang tay", "55.000đ"),
                menuItem("Bánh Dùng Kèm", "Mứt Hồng Đà Lạt & Trà Xanh", "Dẻo ngọt tự nhiên, hợp dùng cùng bạch trà", "60.000đ")
        );
    }

    /**
     * The items are in the same order as buildViMenu, so item n here is the translation of item n
     * there. The dollar prices are set on their own and are not derived from the Vietnamese
     * amounts.
     */
    private static List<ParallaxMenuItemModel> buildEnMenu() {
        return Arrays.asList(
                menuItem("Heritage Tea", "Ha Giang White Shan Tuyet", "Wild honey and young pine aroma, 350ml stoneware pot", "$4.50"),
                menuItem("Heritage Tea", "Cau Dat Roasted Oolong", "Silky mouthfeel with ripe stone-fruit sweetness", "$4.00"),
                menuItem("Hand Brew", "Cau Dat Bourbon V60 Pour", "Bright mandarin acidity balanced by dark cacao finish", "$3.80"),
                menuItem("Hand Brew", "18-Hour Highland Plum Cold Brew", "Slow cold extraction infused with mountain plum syrup", "$4.20"),
                menuItem("Craft Pastry", "Warm Black Sesame Sponge Cake", "Lightly sweetened cultured butter crumb and toasted sesame", "$2.80"),
                menuItem("Craft Pastry", "Dried Da Lat Persimmon Plate", "Sun-cured mountain persimmon paired with green tea", "$3.00")
        );
    }

    /**
     * This wraps the menu item builder so each item takes a single call. All four values go
     * straight into the builder as strings, with no parsing or checks.
     */
    private static ParallaxMenuItemModel menuItem(String category, String name, String notes, String price) {
        return ParallaxMenuItemModel.builder()
                .category(category)
                .name(name)
                .notes(notes)
                .price(price)
                .build();
    }
}
