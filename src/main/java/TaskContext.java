/**
 * What a Task is evaluated against.
 */
interface TaskContext {
}
