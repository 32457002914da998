package application;

import android.app.Application;

/**
 * The app's base Application; MuangthaicapitalApplication extends it.
 */
public class BaseApplication extends Application {
}
