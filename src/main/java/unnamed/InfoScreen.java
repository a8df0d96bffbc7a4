package unnamed;

/**
 * The name the contact list gives to HelpScreen: showPage(0) is the help, 1 the about page.
 */
final class InfoScreen extends HelpScreen {

    InfoScreen(AppContext app) {
        super(app);
    }
}
