/*
 * An engine that the StrategyManager keeps track of while it is loading or showing.
 */
package valvabex

interface EngineAware
