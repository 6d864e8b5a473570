package main;

import windows.MainWindow;

public class StartApp {
    public static void main(String[] args) {
        // Создаём заставку
        Splash splashThread = new Splash();
        // Отображаем заставку
        splashThread.start();

        // The splash stays visible for at least five seconds from here, and the time taken by
        // MainWindow.startApp counts toward that.
        long startTime = System.currentTimeMillis();

        MainWindow.startApp();

        // Экстра выделенный квант времени на отображение заставки
        if (System.currentTimeMillis() < (startTime + 5000)) {
            try {
                Splash.sleep(startTime + 5000 - System.currentTimeMillis());
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Ожидание завершения потока заставки
        try {
            splashThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Закрываем загрузочное окно
        splashThread.close();

        // The main window is activated only after the splash window has been closed.
        MainWindow.activate();
    }
}
