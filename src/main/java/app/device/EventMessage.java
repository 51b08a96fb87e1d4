/*
 * Validation messages for tracked events, each with its English text returned by text().
 */
package app.device;

public enum EventMessage {
    event_name_invalid("Event name is empty or holds ',' or ';':"),
    event_extra_larger("An event takes at most 10 tags");

    private final String text;

    EventMessage(String text) {
        this.text = text;
    }

    public String text() {
        return text;
    }
}
