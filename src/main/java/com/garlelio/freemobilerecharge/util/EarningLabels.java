/*
 * Maps each EarningType constant to the text label shown for it; for example WB gives "Welcome
 * Bonus".
 */
package com.garlelio.freemobilerecharge.util;

public class EarningLabels {

    public enum EarningType{
        coupon_code_earning,
        referral_commission,
        WB,
        task_income,
        gift_money,
        shared_by_friend,
        offer_commission
    }

    public static String labelFor (EarningType earningType) {
        String label;
        switch(earningType) {
            case coupon_code_earning:
                label = "Coupon Code Earning";
                break;
            case referral_commission:
                label = "Referral Commission";
                break;
            case WB:
                label = "Welcome Bonus";
                break;
            case task_income:
                label = "Task Income";
                break;
            case gift_money:
                label = "Gift Money";
                break;
            case shared_by_friend:
                label = "Shared By Friend";
                break;
            case offer_commission:
                label = "Offer Commission";
                break;
            // Each of the seven constants has its own case, so no constant reaches default. A null
            // argument throws NullPointerException at the switch instead of reaching it.
            default:
                label = null;
                break;
        }

        return label;
    }
}
