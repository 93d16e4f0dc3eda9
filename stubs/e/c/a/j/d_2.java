// Stand-in for material-calendar-view's OnCalendarPageChangeListener (library not usable here), under the shrunk
// name the code uses: a() = onChange().
package e.c.a.j;

public interface d_2 {
    void a();
}
