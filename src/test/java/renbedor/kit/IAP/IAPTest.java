package renbedor.kit.IAP;

import static org.junit.Assert.*;
import static renbedor.kit.IAP.IAP.*;
import static renbedor.kit.IAP.IAP.GetVirtualGoodKind.*;
import static renbedor.kit.IAP.IAP.LiCurrency.*;

import java.util.List;
import org.junit.*;
import renbedor.LiCore.*;

public class IAPTest implements LiInAppObserver {
    com.sun.net.httpserver.HttpServer server;
    String heard = "";

    public void onPurchaseSucceeded(Object pItem) { heard += "ok "; }
    public void onPurchaseFailed(Object pItem, LiErrorHandler pError) { heard += pError.response + " "; }
    public void onIAPChanged() { heard += "changed"; }

    @Before
    public void start() throws Exception {
        server = backend.BackEnd.start("stubs/store.json", 0);
        LiCoreManager.serverUrl = "http://localhost:" + server.getAddress().getPort();
        // A new folder per test keeps one test's cached files from feeding another's reload.
        LiCoreManager.cacheFolder = "target/cache" + System.nanoTime();
        // Seeds the back end directly; org.json accepts the unquoted keys.
        LiCoreManager.request("/actions", "{MainCurrency: 100, potion: 2}");
        refreshStore();
        refreshInventory();
        // pendingActions is static and outlives a test, e.g. the MainCurrency 5 that
        // giveUseAndSend leaves queued.
        LiIAPmanager.pendingActions.clear();
        RegisterLiInAppObserver(this);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    static com.renbedor.VirtualGood.VirtualGood good(String pKey) {
        return GetVirtualGoodById(pKey);
    }

    @Test
    public void storeAndInventoryLoad() throws Exception {
        assertNull(good("shield"));
        assertEquals("20 250", good("sword_deal").mainPrice + " " + GetVirtualCurrencyDealById("coins_250").amount);
        assertEquals("gems_10", GetAllVirtualCurrencyByKind(SencondaryCurrency).get(0).key);
        assertEquals(List.of(good("potion")), GetAllVirtualGoods(HasInventory));
        var lWeapons = GetAllVirtualGoodsCategory().get(0);
        assertEquals(List.of(good("sword")), GetVirtualGoodByCategory(lWeapons, ALL));
        // The throw below expects this clear to empty the manager's own category list.
        GetAllVirtualGoodsCategory().clear();
        assertThrows(LiErrorHandler.class, () -> GetVirtualGoodByCategory(lWeapons, ALL));
    }

    @Test
    public void buyGood() {
        assertTrue(BuyVirtualGoods(good("sword"), 3, MainCurrency));
        // Three swords leave 10 of the seeded 100, so a fourth at 30 can't be paid.
        assertFalse(BuyVirtualGoods(good("sword"), 1, MainCurrency));
        assertEquals("10 2", getUserCurrencyBalance(MainCurrency) + " " + GetAllVirtualGoods(HasInventory).size());
        assertEquals("ok INSUFFICIENT_FUNDS ", heard);
    }

    @Test
    public void buyCurrencyPackAndUnbind() {
        var lPack = GetVirtualCurrencyById("coins_100");
        assertFalse(BuyVirtualCurrency(lPack));
        billing.GooglePlayBilling.answerPaid = true;
        unBindBillingService();
        assertNull(LiIAPmanager.billingService);
        assertTrue(BuyVirtualCurrency(lPack));
        assertEquals(200, getUserCurrencyBalance(MainCurrency));
        server.stop(0);
        assertThrows(LiErrorHandler.class, IAP::refreshInventory);
        assertFalse(BuyVirtualCurrency(lPack));
        assertEquals("PURCHASE_NOT_PAID ok COMMUNICATION_ERROR ", heard);
    }

    @Test
    public void giveUseAndSend() throws Exception {
        assertTrue(GiveVirtualGoods(good("sword"), 2));
        assertFalse(UseVirtualGoods(good("sword"), 3));
        UseVirtualCurrency(40, MainCurrency);
        sendActions(false);
        // Gives the background send time to post sword 2 and MainCurrency -40 before the refresh
        // reads 60 and 2 back.
        Thread.sleep(2000);
        refreshInventory();
        assertEquals("60 2", getUserCurrencyBalance(MainCurrency) + " " + good("sword").quantity);
        server.stop(0);
        GiveVirtualCurrency(5, MainCurrency);
        assertThrows(LiErrorHandler.class, () -> sendActions(true));
        // The failed send left the queue intact, holding only the MainCurrency 5.
        assertEquals(1, LiIAPmanager.pendingActions.length());
    }

    @Test
    public void reloadFromCacheAndNotify() {
        server.stop(0);
        UseVirtualGoods(good("potion"), 1);
        GetAllVirtualGoods(ALL).clear();
        // Reads the store and inventory cached in start, so the potion used offline returns to 2.
        reloadIAPLocaly();
        assertEquals(2, good("potion").quantity);
        notifyObserver();
        assertEquals("changed", heard);
    }
}
