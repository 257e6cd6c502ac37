/*
 * Defines analytics vocabulary as enums: CommercialActions names events such as banner shows,
 * background changes, purchase steps and rating popup answers. CommercialParams names parameter
 * keys, each constant prefixed with the name of an action.
 */
package com.dortebex.app.util;

public class CommercialUtil {

    public enum CommercialParams {
        LeftMenu_Baner_click_URL("url"),
        Settings_Fon_Set_NUMBER("number");



        /**
         * This is the key string itself; the constant name only groups it with its action.
         */
        public String param;
        CommercialParams(String param) {
            this.param = param;
        }
    }

    public enum CommercialActions {
        LeftMenu_Banners_show("LeftMenu.Banners.show"), //- "баннеры в меню" был показан
        LeftMenu_Baner_click("LeftMenu.Baner.click"),
        Settings_Fon_Set("Settings.Fon.Set"), //- фон был установлен
        /**
         * Purchase events come in start/end pairs, one pair per product.
         */
        InApp_subscriptions_buyYear_start("InApp.subscriptions.buyYear.start"),
        InApp_subscriptions_buyYear_end("InApp.subscriptions.buyYear.end"),
        InApp_subscriptions_buyMonthWithTrial_start("InApp.subscriptions.buyMonthWithTrial.start"),
        InApp_subscriptions_buyMonthWithTrial_end("InApp.subscriptions.buyMonthWithTrial.end"),
        InApp_subscriptions_buyMonthWith2WeekTrial_start("InApp.subscriptions.buyMonthWith2WeekTrial.start"),
        InApp_subscriptions_buyMonthWith2WeekTrial_end("InApp.subscriptions.buyMonthWith2WeekTrial.end"),
        InApp_inapps_forever_start("InApp.inapps.forever.start"),
        InApp_inapps_forever_end("InApp.inapps.forever.end"),

        PopUp_Rating_Show("PopUp.Rating.Show"),
        PopUp_Rating_Click_Yes("PopUp.Rating.Click.Yes"),
        PopUp_Rating_Click_No("PopUp.Rating.Click.No");


        /**
         * Dotted event name, equal to the constant name with underscores replaced by dots.
         */
        public String type;

        CommercialActions(String type) {
            this.type = type;
        }
    }
}
