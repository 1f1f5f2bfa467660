/**
 * Subclasses implement run, and evaluate, which maps a TaskContext to an int.
 */
abstract class Task extends BaseScene {
    int value;

    public Task() {
    }

    abstract void run();

    abstract int evaluate(TaskContext context);
}
