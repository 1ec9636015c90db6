package unnamed;

/** Common base of the stored soccer entities (Match, League, Team). */
public abstract class BaseEntity {
}
