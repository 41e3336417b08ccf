package me.valbeza.playeremotespro;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class SmokeTest extends PEPServerTest {
    @Test
    void mainMenuOpens() {
        String out = run("join Steve op", "Steve /em");
        assertTrue(out.contains("inventory: \"Emotes\""), out);
    }
}
