/*
 * Callback interface that receives one input of type OE on each accept call.
 */
package annotation.actions;

interface Acceptor<OE> {
    void accept(final OE input);
}
