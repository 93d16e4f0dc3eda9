/*
 * Only public strings, with no logic; any field may be null.
 */
package app.format;

/**
 * One user in the user list; every field starts null.
 */
public class UsuarioItem {
    public String id;
    public String nome;
    public String senha;
    public String autoLabel;
    public String cancelado;
}
