package startup;

/**
 * The task the first screens run when they start. Nothing in the code shows more of its work than
 * that it runs, so it runs and returns.
 */
public class StartupTask implements Runnable {

    @Override
    public void run() {
    }
}
