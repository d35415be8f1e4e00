/*
 * Estimates the cost of buying a family car from its price. Fixed fees are constants, and
 * rate-based premiums are the price times a rate, some with a base premium added. The two
 * quota-based premiums, third-party liability and scratch cover, come in as arguments chosen by
 * the caller. calculateInsurance adds every commercial line, so it is the total only when all of
 * them are bought.
 */
package base.core.business.module.service.calc;

/**
 * 购车费用计算(家用6座以下轿车)
 * 必要花费 = 购置税 + 上牌费 + 车船使用税 + 交强险
 * 商业保险 = 第三者责任险 + 车辆损失险 + 全车盗抢险 + 玻璃单独破碎险 + 自燃损失险
 *          + 不计免赔特约险 + 无过责任险 + 车上人员责任险 + 车身划痕险
 */
public class CostCalculator {

    /** 上牌费 */
    public static final double LICENSE_FEE = 500;
    /** 车船使用税(1.6L-2.0L) */
    public static final double VEHICLE_TAX = 480;
    /** 交强险(家用6座以下) */
    public static final double COMPULSORY_INSURANCE = 950;
    /** 车上人员责任险 */
    public static final double PASSENGER_INSURANCE = 50;

    /**
     * 购置税 = 车价 / 1.17 × 10%
     */
    public static double calculatePurchaseTax(double carPrice) {
        // Example: a price of 117000 gives 117000 / 1.17 = 100000, and 10% of that is 10000.
        return carPrice / 1.17 * 0.1;
    }

    public static double calculateNecessaryCost(double carPrice) {
        // For a price of 117000: 10000 + 500 + 480 + 950 = 11930.
        return calculatePurchaseTax(carPrice) + LICENSE_FEE + VEHICLE_TAX + COMPULSORY_INSURANCE;
    }

    /** 车辆损失险 = 基础保费459 + 车价 × 1.088% */
    public static double calculateDamageInsurance(double carPrice) {
        return 459 + carPrice * 0.01088;
    }

    /** 全车盗抢险 = 基础保费102 + 车价 × 0.4505% */
    public static double calculateTheftInsurance(double carPrice) {
        return 102 + carPrice * 0.004505;
    }

    /** 玻璃单独破碎险(国产玻璃) = 车价 × 0.19% */
    public static double calculateGlassInsurance(double carPrice) {
        return carPrice * 0.0019;
    }

    /** 自燃损失险 = 车价 × 0.15% */
    public static double calculateCombustionInsurance(double carPrice) {
        return carPrice * 0.0015;
    }

    /** 不计免赔特约险 = (车辆损失险 + 第三者责任险) × 20% */
    public static double calculateDeductibleInsurance(double carPrice, double thirdParty) {
        // The damage premium is recomputed from the price, so callers pass only the third-party
        // premium. With a price of 100000 and third party 746: (459 + 1088 + 746) × 0.2 = 458.6.
        return (calculateDamageInsurance(carPrice) + thirdParty) * 0.2;
    }

    /** 无过责任险 = 第三者责任险 × 20% */
    public static double calculateNoFaultInsurance(double thirdParty) {
        return thirdParty * 0.2;
    }

    /**
     * 全部险种都选时的商业保险合计
     *
     * @param thirdParty 第三者责任险保费(按赔付额度，如10万为746)
     * @param scratch    车身划痕险保费(按赔付额度，如5千为570)
     */
    public static double calculateInsurance(double carPrice, double thirdParty, double scratch) {
        // Example for price 100000, third party 746 and scratch 570: 746 + 1547 + 552.5 + 190 +
        // 150 + 458.6 + 149.2 + 50 + 570 = 4413.3.
        return thirdParty
                + calculateDamageInsurance(carPrice)
                + calculateTheftInsurance(carPrice)
                + calculateGlassInsurance(carPrice)
                + calculateCombustionInsurance(carPrice)
                + calculateDeductibleInsurance(carPrice, thirdParty)
                + calculateNoFaultInsurance(thirdParty)
                + PASSENGER_INSURANCE
                + scratch;
    }
}
