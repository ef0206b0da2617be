package com.google.android.gms.plus;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google+'s Plus entry point (not available here). The signed-in person is the
 * account handed by the person at the screen ({@link GoogleSignInAccount#personAtScreen}); it is
 * only seen through a connected client.
 */
public class Plus {

    public static final People PeopleApi = new People();

    public static final Account AccountApi = new Account();

    public static class People {
        /** The handed account as a Person when the client is connected and one was handed, else null. It has no picture, so its image URL is null. */
        public Person getCurrentPerson(GoogleApiClient client) {
            final GoogleSignInAccount account = GoogleSignInAccount.personAtScreen;
            if (client == null || !client.isConnected() || account == null) {
                return null;
            }
            return new Person() {
                @Override
                public String getDisplayName() {
                    return account.getDisplayName();
                }

                @Override
                public Image getImage() {
                    return new Image() {
                        @Override
                        public String getUrl() {
                            return null;
                        }
                    };
                }
            };
        }
    }

    public static class Account {
        /** The handed account's email when the client is connected and one was handed, else null. */
        public String getAccountName(GoogleApiClient client) {
            GoogleSignInAccount account = GoogleSignInAccount.personAtScreen;
            if (client == null || !client.isConnected() || account == null) {
                return null;
            }
            return account.getEmail();
        }

        /** Forgets the chosen account, so the person has to pick one again. */
        public void clearDefaultAccount(GoogleApiClient client) {
            GoogleSignInAccount.personAtScreen = null;
        }
    }
}
