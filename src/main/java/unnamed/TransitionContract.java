/*
 * Empty marker interface parameterized by a StateTransition subtype.
 */
package unnamed;

interface TransitionContract<TransitionT extends StateTransition> {

}
