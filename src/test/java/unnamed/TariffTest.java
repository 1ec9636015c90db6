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
}
