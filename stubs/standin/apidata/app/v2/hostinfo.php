{"status":200,"data":[
  {"host":"127.0.0.1","title":"Stand-in demo site","icon":"{{server}}/app/v2/lapp/site/demo/icon.png"},
  {"host":"v.qq.com","title":"腾讯视频","icon":""},
  {"host":"www.iqiyi.com","title":"爱奇艺","icon":""}
]}
