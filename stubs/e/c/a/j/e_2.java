// Stand-in for material-calendar-view's OnDayClickListener (library not usable here), under the shrunk name the
// code uses. The code's listener adds nothing, so onDayClick does nothing unless overridden.
package e.c.a.j;

public interface e_2 {
    default void onDayClick(e.c.a.e_2 eventDay) {
    }
}
