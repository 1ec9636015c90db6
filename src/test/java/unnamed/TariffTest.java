package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TariffTest {

    @Test
    public void standardTariffBillsBlockThenSecondsByNetwork() {
        StandardCallTariff tariff = new StandardCallTariff();
        // a Viettel number, local form: the leading 0 becomes +84
        assertEquals(0.0, tariff.charge(0, "0962000000"), 1e-9);
        assertEquals(89.0, tariff.charge(6, "0962000000"), 1e-9);
        assertEquals(89.0 + 14.83, tariff.charge(7, "0962000000"), 1e-9);
        assertEquals(890 + 89 + 14.83, tariff.charge(67, "0962000000"), 1e-9);
        // +8469 has its own rate, any other +84 number and foreign numbers the default
        assertEquals(76.3, tariff.charge(5, "+84691234567"), 1e-9);
        assertEquals(109.0, tariff.charge(5, "+84912345678"), 1e-9);
        assertEquals(109.0, tariff.charge(5, "+33123456789"), 1e-9);
        // an area prefix followed by a subscriber prefix counts as the home network
        assertEquals(89.0, tariff.charge(5, "+844625123"), 1e-9);
    }

    @Test
    public void prefixTariffBillsBlockThenSecondsAndTellsItsNetworkByPrefix() {
        ShortPlanTariff tariff = new ShortPlanTariff();
        // 091, 094, 0123... are its home network
        assertEquals(0.0, tariff.charge(0, "0912345678"), 1e-9);
        assertEquals(118.0, tariff.charge(6, "0912345678"), 1e-9);
        assertEquals(118.0 + 19.66, tariff.charge(7, "0912345678"), 1e-9);
        assertEquals(1180 + 118.0 + 19.66, tariff.charge(67, "+84912345678"), 1e-9);
        assertEquals(138.0, tariff.charge(6, "0962000000"), 1e-9);
        assertEquals(138.0, tariff.charge(6, "+33123456789"), 1e-9);
    }

    @Test
    public void flatTariffBillsSecondsUpToTenThenByTheMinute() {
        FlatPlanTariff tariff = new FlatPlanTariff();
        assertEquals(100.0, tariff.charge(6, "0912345678"), 1e-9);
        assertEquals(100.0 + 16.67 * 4, tariff.charge(10, "0962000000"), 1e-9);
        assertEquals(1600 + 100.0 + 16.67 * 4, tariff.charge(70, "+33123456789"), 1e-9);
    }

    @Test
    public void rateBillsEachSecondAtTheMinuteRateOfTheNumbersTier() {
        MobifoneMobiGoldRate rate = new MobifoneMobiGoldRate();
        // 090, 093, 0120... are its home network; no block: one second costs a sixtieth
        assertEquals(880.0 / 60, rate.charge(1, "0901234567"), 1e-9);
        assertEquals(1320.0, rate.charge(90, "0901234567"), 1e-9);
        assertEquals(1470.0, rate.charge(90, "0962000000"), 1e-9);
        assertEquals(1470.0, rate.charge(90, "+33123456789"), 1e-9);
    }
}
