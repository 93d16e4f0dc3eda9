/*
 * Two public string fields and no logic; either may be null.
 */
package app.format;

/**
 * One calendar event: its id and text; every field starts null.
 */
public class EventoItem {
    public String id;
    public String obs;
}
