package unnamed;

import icq.MessageRecord;

/**
 * The name the contact list gives to the own profile editor {@link ProfileScreen}: reset builds
 * it, setProfile fills it with the profile and the services linked to the account.
 */
final class ProfileEditScreen extends ProfileScreen {

    private final AppContext context;

    ProfileEditScreen(AppContext context) {
        super(context);
        this.context = context;
    }

    final void reset() {
        build();
    }

    /** The uin is not needed: profile.aimId holds it and the editor shows that. */
    final void setProfile(MessageRecord profile, String uin) {
        showProfile(profile, context.session.client.protocol.getUserDetails());
    }
}
