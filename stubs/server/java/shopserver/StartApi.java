package shopserver;

/** Paths of the start: admin info, categories, login page (part of the shop server stand-in). */
final class StartApi {
    private StartApi() {
    }

    static void register(ShopServer s) {
    }
}
