// Stand-in for material-calendar-view's OnDayClickListener (library not usable here), under the shrunk name the
// code uses: onDayClick tells which day was tapped.
package e.c.a.j;

public interface e_2 {
    void onDayClick(e.c.a.e_2 eventDay);
}
