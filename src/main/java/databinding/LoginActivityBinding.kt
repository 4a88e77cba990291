package databinding

/** LoginActivity shows layout/activity_oauth.xml (the quick-login SDK's page goes over it): the same binding. */
typealias LoginActivityBinding = ActivityOauthBinding
