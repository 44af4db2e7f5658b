package lookup;

/**
 * The type InstanceCache implements. Nothing calls a member of it.
 */
public interface ValueLookup {
}
