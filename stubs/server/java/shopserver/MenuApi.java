package shopserver;

/** Paths of home-menu pages, activity page, recharge, points, doctors (part of the shop server stand-in). */
final class MenuApi {
    private MenuApi() {
    }

    static void register(ShopServer s) {
    }
}
