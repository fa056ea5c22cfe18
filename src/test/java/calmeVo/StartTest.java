/*
 * Starts the program through the harness and checks that the main menu is on a stage, visible, and
 * shows the balance formatted as 100K.
 */
package calmeVo;

import app.menu.MainMenu;

import harness.GameHarness;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class StartTest {
    @Test
    void startLoadsTheAssetsAndOpensTheMainMenuWithTheBalance() {
        GameHarness.start();
        assertNotNull(MainMenu.instance.getStage());
        assertTrue(MainMenu.instance.isVisible());
        assertEquals("100K", MainMenu.instance.moneyLabel.getText().toString());
    }
}
