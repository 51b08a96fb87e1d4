/*
 * A request's outcome: a success or fail status plus a message, and success(data) stores the data
 * in that message.
 */
package app.device;

public class RequestResult {
    public enum TaskStatus {
        REQUEST_SUCCESS, REQUEST_FAIL;

        /**
         * Lets a status build its own result, for example REQUEST_FAIL.withMessage("timeout").
         */
        public RequestResult withMessage(String message) {
            return new RequestResult(this, message);
        }
    }

    public final TaskStatus status;
    public final String message;

    public RequestResult(TaskStatus status, String message) {
        this.status = status;
        this.message = message;
    }

    public static RequestResult success(String data) {
        return TaskStatus.REQUEST_SUCCESS.withMessage(data);
    }
}
