/*
 * Fetches enabled builds from a remote JSON API and shows them in a vertical list. onCreate
 * attaches the adapter to the builds list and starts getBuilds. getBuilds appends a Build for each
 * enabled element of the returned array and then notifies the adapter. The progress view is shown
 * before the request and hidden in both result branches.
 */
package com.teltavex.setup

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.kittinunf.fuel.httpGet
import com.github.kittinunf.result.Result
import kotlinx.android.synthetic.main.activity_build.*
import org.json.JSONArray
import org.json.JSONException

class BuildActivity : AppCompatActivity() {

    lateinit var adapter: TVBuildsAdapter
    var builds = ArrayList<Build>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_build)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)


        adapter = TVBuildsAdapter(this,builds)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter

        // Runs once per creation, and builds starts empty for each instance, so a recreated
        // activity fetches the whole list again.
        getBuilds()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home)
        {
            // The toolbar up arrow behaves like the back button.
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun getBuilds()
    {
        progress.visibility = View.VISIBLE

        "https://api.builds.example/builds?_sort=sort_order&enable=true".httpGet().responseString { request, response, result ->
            when (result) {
                is Result.Failure -> {
                    val ex = result.getException()
                    ex.printStackTrace()
                    // On a failed request, builds is left unchanged and the adapter is not
                    // notified.
                    Toast.makeText(this@BuildActivity,"Network or server error!",Toast.LENGTH_LONG).show()
                    progress.visibility = View.GONE
                }
                is Result.Success -> {
                    val data = result.get()

                    // A JSONException partway through keeps the builds already added, and they are
                    // still shown because the code after the catch runs.
                    try {
                        val js = JSONArray(data)

                        Log.d("Channel Res",data)


                        for(i in 0 until js.length())
                        {
                            // Elements whose enable flag is false are skipped, so only enabled
                            // builds are listed, even though the query already filters on it.
                            if(js.getJSONObject(i).getBoolean("enable")){
                                val name =js.getJSONObject(i).getString("name")
                                val url = js.getJSONObject(i).getString("url")
                                // the image url is relative to the API host
                                val image = "https://api.builds.example"+js.getJSONObject(i).getJSONObject("image").getString("url")
                                val state = js.getJSONObject(i).getBoolean("enable")
                                // An integer size of 120 becomes the text "120MB". A size that is
                                // not an integer throws JSONException.
                                val size = js.getJSONObject(i).getInt("size").toString() + "MB"
                                val id = js.getJSONObject(i).getString("id")
                                val build = Build(name,url,image,state,size,id)
                                builds.add(build)

                            }
                        }
                    } catch (e: JSONException) {
                        // A body that is not an array, or a build without a field, is a server error.
                        e.printStackTrace()
                        Toast.makeText(this@BuildActivity,"Network or server error!",Toast.LENGTH_LONG).show()
                    }

                    // Runs after both a full parse and a caught parse error, so the list refreshes
                    // with whatever was added.
                    progress.visibility = View.GONE
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }


}
