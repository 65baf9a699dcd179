/*
 * An empty subclass, so this frame reuses whatever ubka_4_1 builds, unchanged.
 */
package asd.kids_games.baloony.Models.girl;
public class ubka_4_3 extends ubka_4_1 {}
