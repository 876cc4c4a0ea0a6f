package app.autoclicker.remote

/**
 * What a script's game-run sharing points at: the target app's name ([AppName]) or, for scripts
 * shared by older versions, a legacy game id ([LegacyGame]).
 *
 * Not `sealed`: both implementations are Java classes, which Kotlin does not count as sealed
 * inheritors.
 */
interface GameKey
