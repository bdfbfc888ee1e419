package app.ffmpeg;

import command.CacheCleaner;

/**
 * Executa comandos e devolve o código de retorno da sessão.
 */
public abstract class ReturnCodeParser {

    public static int parseReturnCode(String command) {
        return CommandBuilder.getSessionReturnCode(CacheCleaner.execute(command));
    }

    public static int parseReturnCodeArray(String[] command) {
        return CommandBuilder.getSessionReturnCode(CacheCleaner.execute(command));
    }
}
