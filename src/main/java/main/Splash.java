/*
 * A thread whose run only shows a splash window; close hides the window and disposes it.
 */
package main;

import windows.SplashWindow;

class Splash extends Thread {
    private final SplashWindow splash;

    public Splash() {
        this.splash = new SplashWindow();
    }

    public void run() {
        splash.setVisible(true);
    }

    public void close() {
        splash.setVisible(false);
        splash.dispose();
    }
}
