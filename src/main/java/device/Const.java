package device;

/**
 * Constants of the CheckHealth tool; the device panels implement it but use none of its members.
 */
public interface Const {
}
