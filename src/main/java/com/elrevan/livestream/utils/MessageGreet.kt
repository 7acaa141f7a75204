package com.elrevan.livestream.utils

/**
 * Picks three random opening chat lines from a fixed set of thirty; the set is rebuilt on each
 * call, shuffled as a copy and cut to its first three entries, so callers get a fresh list in a
 * new random order every time.
 */
object MessageGreet {
    fun greetingsList(): List<String> {
        val greetings: MutableList<String> = ArrayList()

        greetings.add("Hi,you looks so beautiful today!")
        greetings.add("So lovely you are today!")
        greetings.add("Have we met before?")
        greetings.add("Nice day,isn't it?")
        greetings.add("Long time no see or It’s been a while.")
        greetings.add("This is my first time here, would you please chat with me?")
        greetings.add("May I join the chatting? I am easy to please.")
        greetings.add("Don’t want to sleep in the long night, you too?")
        greetings.add("Pardon me for jumping in.")
        greetings.add("Sorry to bother you. I just want to chat with you.")
        greetings.add("How do you do?")
        greetings.add("I seek you.")
        greetings.add("Good to see you.")
        greetings.add("Meeting you is my most beautiful encounter.")
        greetings.add("I laughed inexplicably, just because I thought of you.")
        greetings.add("Let's go to the moon together.")
        greetings.add("Hi,there.")
        greetings.add("I want to talk to someone, not just someone, I just want to talk to you.")
        greetings.add("It has been a long time.")
        greetings.add("How’s everything?")
        greetings.add("Are you single?")
        greetings.add("Are you waiting for someone?")
        greetings.add("You are so cute!")
        greetings.add("you are my sweetheart!")
        greetings.add("If there is an afterlife, allow me to meet you first.")
        greetings.add("Anytime, any situation, as long as you need me, I'll come right away.")
        greetings.add("May I ask you for directions?")
        greetings.add("Can you smile for me?")
        greetings.add("Are you tired?")
        greetings.add("Your name is written all over my heart.")

        val randomGreetings: MutableList<String> = ArrayList()
        // shuffled returns a new list and leaves greetings as built; take(3) then keeps three
        // different positions, and since no string repeats, three distinct greetings, or fewer if
        // the set ever drops below three entries.
        for (greeting in greetings.shuffled().take(3)) {
            randomGreetings.add(greeting)
        }

        // The result is a new list on each call, so callers may change it without affecting later
        // calls.
        return randomGreetings
    }
}
