package unnamed;

/**
 * Declares one argument-free action that callers run through execute.
 */
public interface Command {
    void execute();
}
