package unnamed;

/**
 * A named, coded unit of work. process and execute may throw cz.
 */
public interface Operation {
    int process(q70 input) throws cz;

    int getCode();

    int execute() throws cz;

    String getName();
}
