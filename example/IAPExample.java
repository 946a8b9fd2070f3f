/*
 * Drives the kit once from start to finish: points it at the back end named by the first argument,
 * registers itself as the observer that prints each purchase outcome, loads store and inventory,
 * lists packs and goods by category, then grants, buys and uses locally before sending the queued
 * actions and printing what the back end reports.
 */
import renbedor.LiCore.*;
import renbedor.kit.IAP.*;
import renbedor.kit.IAP.IAP.*;

/** A game's part; pArgs[0] is the back end. */
public class IAPExample implements LiInAppObserver {
    public void onPurchaseSucceeded(Object pItem) { System.out.println("Bought"); }
    public void onPurchaseFailed(Object pItem, LiErrorHandler pError) { System.out.println(pError.getMessage()); }
    public void onIAPChanged() { System.out.println("Changed"); }

    public static void main(String[] pArgs) throws LiErrorHandler {
        // With no argument pArgs[0] throws ArrayIndexOutOfBoundsException before any request is
        // made.
        LiCoreManager.serverUrl = pArgs[0];
        IAP.RegisterLiInAppObserver(new IAPExample());
        IAP.refreshStore();
        IAP.refreshInventory();
        IAP.GetAllVirtualCurrency().forEach(lPack -> System.out.println(lPack.name + " " + lPack.currency));
        // Each loop pass declares a fresh lCategory, so the lambda below may capture it.
        for (var lCategory : IAP.GetAllVirtualGoodsCategory()) {
            IAP.GetVirtualGoodByCategory(lCategory, GetVirtualGoodKind.ALL).forEach(lGood -> System.out.println(lCategory.name + ": " + lGood.name + " " + lGood.mainPrice + "/" + lGood.secondaryPrice));
        }
        var lSword = IAP.GetVirtualGoodById("sword");
        IAP.GiveVirtualCurrency(100, LiCurrency.MainCurrency);
        IAP.BuyVirtualGoods(lSword, 2, LiCurrency.MainCurrency);
        IAP.BuyVirtualGoods(lSword, 2, LiCurrency.MainCurrency);
        IAP.UseVirtualGoods(lSword, 1);
        IAP.BuyVirtualCurrency(IAP.GetVirtualCurrencyById("coins_100"));
        IAP.sendActions(true);
        IAP.refreshInventory();
        System.out.println(IAP.getUserCurrencyBalance(LiCurrency.MainCurrency) + " / " + IAP.getUserCurrencyBalance(LiCurrency.SencondaryCurrency));
        IAP.GetAllVirtualGoods(GetVirtualGoodKind.HasInventory).forEach(lGood -> System.out.println(lGood.name + " x" + lGood.quantity));
    }
}
