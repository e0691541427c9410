// Stand-in for the Facebook SDK's CallbackManager (Facebook is not served). The stand-in login and
// share answer their registered callbacks themselves and start no activity, so no activity result
// is ever theirs: onActivityResult handles none.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
